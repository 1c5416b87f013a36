/*
 * Plain mutable holder for one item of content inside an album: an id and the id of its album, a
 * name and URL, a view count, a size, and a file suffix with a MIME type. Every field is read and
 * written through a getter and setter with no checks, so the int fields start at 0 and the strings
 * at null until set.
 */
package com.rallarix.rs10.entity;

/**
 * 专辑下的内容实体
 */
public class AlbumContentEntity {
    private int contentId;
    private String contentName;
    private String contentUrl;
    private int albumId;
    private int views;
    private int size;
    private String suffix;
    private String mimeType;

    public int getAlbumId() {
        return albumId;
    }

    public int getContentId() {
        return contentId;
    }

    public String getContentName() {
        return contentName;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getSize() {
        return size;
    }

    public String getSuffix() {
        return suffix;
    }

    public int getViews() {
        return views;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setViews(int views) {
        this.views = views;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order; string fields are wrapped in single quotes and
        // show as 'null' when unset.
        return "AlumContentEntity{" +
                "contentId=" + contentId +
                ", contentName='" + contentName + '\'' +
                ", contentUrl='" + contentUrl + '\'' +
                ", albumId=" + albumId +
                ", views=" + views +
                ", size=" + size +
                ", suffix='" + suffix + '\'' +
                ", mimeType='" + mimeType + '\'' +
                '}';
    }
}
