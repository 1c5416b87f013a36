/*
 * Has no fields; an instance carries no data beyond its type.
 */
package com.rallarix.rs10.wrapper;

/**
 * 无内容的实体类
 */

public class EmptyWrapper {



    public EmptyWrapper() {
    }
}
