package com.rallarix.robot.entity;

/**
 * A music or track item: {name, url[, cover]}. Lists of these are sent to the robot and to the
 * server as JSON text.
 */
public class MediaEntity {
    private String name;
    private String url;
    private String cover;

    public MediaEntity() {
    }

    public MediaEntity(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public MediaEntity(String name, String url, String cover) {
        this.name = name;
        this.url = url;
        this.cover = cover;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
