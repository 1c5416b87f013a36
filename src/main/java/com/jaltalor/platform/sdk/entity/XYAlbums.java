/*
 * Holds an album's id, title and image URL, set once in the constructor with no setters; being
 * Serializable, it can be put in a Bundle or Intent extra.
 */
package com.jaltalor.platform.sdk.entity;

import com.jaltalor.platform.common.utils.NotProguard;

import java.io.Serializable;

/**
 * The album pushed to the device.
 */
@NotProguard
public class XYAlbums implements Serializable {
    private String id;
    private String title;
    private String imgUrl;

    public XYAlbums(String id, String title, String imgUrl) {
        this.id = id;
        this.title = title;
        this.imgUrl = imgUrl;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
