/*
 * Holds one recommended album entry: cover image, name, numeric album id, author, count, views and
 * type id, each stored by a setter and returned unchanged by its getter. It has no toString and is
 * not Serializable.
 */
package com.rallarix.robot.entity;

public class RecommendItemData {

    private String albumImg;
    private String albumName;
    private int albumId;
    private String author;
    private int count;
    private int views;
    private int typeId;

    /**
     * The only constructor, so an instance starts with null strings and zero numbers until its
     * setters run.
     */
    public RecommendItemData() {

    }

    public String getAlbumImg() {
        return albumImg;
    }

    public String getAlbumName() {
        return albumName;
    }

    public int getAlbumId() {
        return albumId;
    }

    public String getAuthor() {
        return author;
    }

    public int getCount() {
        return count;
    }

    public int getViews() {
        return views;
    }

    public int getTypeId() {
        return typeId;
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
}
