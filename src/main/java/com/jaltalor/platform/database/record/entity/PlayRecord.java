/*
 * Plain bean for one row of the play_record table. It has a getter and setter for each column, and
 * PlayRecordDao uses them to move the record in and out of the database.
 */
package com.jaltalor.platform.database.record.entity;

/**
 * One played track: what was played, when, how far and for how long (seconds).
 */
public class PlayRecord {
    /**
     * This is the table's primary key: saving a record with the same trackId overwrites the
     * earlier row.
     */
    private String trackId;
    private String albumId;
    /**
     * queryAll sorts on this value, newest first.
     */
    private long timestamp;
    /**
     * Kept as a byte here but stored in an INTEGER column, like status.
     */
    private byte autoPlay;
    private byte status;
    private String title;
    private int duration;
    /**
     * A long, written and read back with getLong, unlike duration, progress and playTime, which
     * are ints read with getInt.
     */
    private long size;
    private String artist;
    private String url;
    private String imgUrl;
    private String albumTitle;
    private int progress;
    private int playTime;

    public String getTrackId() { return trackId; }
    public void setTrackId(String trackId) { this.trackId = trackId; }
    public String getAlbumId() { return albumId; }
    public void setAlbumId(String albumId) { this.albumId = albumId; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public byte getAutoPlay() { return autoPlay; }
    public void setAutoPlay(byte autoPlay) { this.autoPlay = autoPlay; }
    public byte getStatus() { return status; }
    public void setStatus(byte status) { this.status = status; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public String getArtist() { return artist; }
    public void setArtist(String artist) { this.artist = artist; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public String getAlbumTitle() { return albumTitle; }
    public void setAlbumTitle(String albumTitle) { this.albumTitle = albumTitle; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
    public int getPlayTime() { return playTime; }
    public void setPlayTime(int playTime) { this.playTime = playTime; }
}
