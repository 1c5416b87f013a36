/*
 * Enumerates the kinds of resource content the app lists, searches or shows, split between
 * HIMALAYA-prefixed and CUSTOM-prefixed sources plus textbook content.
 */
package com.rallarix.rs10.constant;

import java.io.Serializable;

/**
 * 资源内容类型
 */
public enum ContentType implements Serializable {
    HIMALAYA,   //喜马拉雅列表
    HIMALAYA_ALBUM_LIST,    //喜马拉雅专辑列表
    HIMALAYA_ALBUM_CONTENT,
    HIMALAYA_ALBUM_SEARCH,
    CUSTOM_ALBUM_LIST,      //自定义专辑列表
    CUSTOM_ALBUM_CONTENT,   //自定义专辑内容
    CUSTOM_ALBUM_SEARCH,
    CUSTOM_CONTENT_CATEGORY,
    CUSTOM_TEXTBOOK_CONTENT  //课本
}
