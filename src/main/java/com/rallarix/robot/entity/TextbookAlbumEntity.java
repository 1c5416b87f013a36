/*
 * Describes one textbook album by id, image, name and a count. The field names are snake_case, so
 * a mapper that matches JSON keys to field names, as Gson does by default, expects album_id,
 * album_img and album_name. The id is a String here, whereas AlbumContentEntity keeps albumId as
 * an int.
 */
package com.rallarix.robot.entity;

public class TextbookAlbumEntity {
    private String album_id;
    private String album_img;
    private String album_name;
    private int count;

    public String getAlbum_id() {
        return album_id;
    }

    public String getAlbum_img() {
        return album_img;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public int getCount() {
        return count;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public void setAlbum_img(String album_img) {
        this.album_img = album_img;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return "TextbookAlbumEntity{" +
                "album_id='" + album_id + '\'' +
                ", album_img='" + album_img + '\'' +
                ", album_name='" + album_name + '\'' +
                ", count=" + count +
                '}';
    }
}
