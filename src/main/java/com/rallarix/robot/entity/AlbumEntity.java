/*
 * Serializable holder for one album's seven fields: id, name, image, author, type id, views and
 * count. Each field has a matching getter and setter that stores or returns the value with no
 * checks, and toString prints all seven for logging.
 */
package com.rallarix.robot.entity;

import java.io.Serializable;

/**
 * There is no serialVersionUID, so the JVM derives one from the class shape. Adding, removing or
 * retyping a field changes it and stops earlier serialized objects from being read back.
 */
public class AlbumEntity implements Serializable {

    private int albumId;
    private String albumName;
    private String albumImg;
    private String author;
    private int typeId;
    private int views;
    private int count;

    public int getAlbumId() {
        return albumId;
    }

    public String getAlbumImg() {
        return albumImg;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getAuthor() {
        return author;
    }

    public int getCount() {
        return count;
    }

    public int getTypeId() {
        return typeId;
    }

    public int getViews() {
        return views;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public void setAlbumImg(String albumImg) {
        this.albumImg = albumImg;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setViews(int views) {
        this.views = views;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and int fields are printed bare. A null
        // string prints as 'null' inside the quotes.
        return "AlbumEntity{" +
                "albumId=" + albumId +
                ", albumName='" + albumName + '\'' +
                ", albumImg='" + albumImg + '\'' +
                ", author='" + author + '\'' +
                ", typeId=" + typeId +
                ", views=" + views +
                ", count=" + count +
                '}';
    }
}
