package com.rallarix.rs10.wrapper;

/**
 * 占位使用 实体类
 */

public class PlaceholderWrapper{

  // 占位符 实体类 无内容
    public PlaceholderWrapper() {}
}
