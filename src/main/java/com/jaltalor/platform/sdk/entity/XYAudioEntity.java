/*
 * Holds one audio's id, title, play URL and duration, all set once in the constructor with no
 * setters; being Serializable, it can be put in a Bundle or Intent extra.
 */
package com.jaltalor.platform.sdk.entity;

import com.jaltalor.platform.common.utils.NotProguard;

import java.io.Serializable;

/**
 * One audio pushed to the device.
 */
@NotProguard
public class XYAudioEntity implements Serializable {
    private String id;
    private String title;
    private String url;
    private int duration;

    public XYAudioEntity(String id, String title, String url, int duration) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.duration = duration;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getDuration() {
        return duration;
    }
}
