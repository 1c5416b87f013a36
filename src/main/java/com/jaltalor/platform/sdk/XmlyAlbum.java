/*
 * Mutable album summary for display, filled field by field through setters, with no validation.
 * Fields stay null, zero or false until set. albumId and albumCore are separate fields, and
 * nothing here keeps them equal: setting one leaves the other unchanged.
 */
package com.jaltalor.platform.sdk;

import com.jaltalor.platform.common.utils.NotProguard;

@NotProguard
public final class XmlyAlbum {

    private String albumName;
    private String albumIntro;
    private String announcerName;
    private String albumImgUrl;
    private long playCount;
    private boolean shouldPaid;
    private boolean shouldSubscribe;
    /**
     * 声音数量
     */
    private int totalTracks;

    private String albumId;
    /**
     * The id plus type code, in the form that album detail callbacks receive.
     */
    private AlbumCore albumCore;

    public XmlyAlbum() {
    }

    public AlbumCore getAlbumCore() {
        return albumCore;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumImgUrl() {
        return albumImgUrl;
    }

    public String getAlbumIntro() {
        return albumIntro;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getAnnouncerName() {
        return announcerName;
    }

    public long getPlayCount() {
        return playCount;
    }

    public int getTotalTracks() {
        return totalTracks;
    }

    public boolean isShouldPaid() {
        return shouldPaid;
    }

    public boolean isShouldSubscribe() {
        return shouldSubscribe;
    }

    public void setAlbumCore(AlbumCore albumCore) {
        this.albumCore = albumCore;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setAlbumImgUrl(String albumImgUrl) {
        this.albumImgUrl = albumImgUrl;
    }

    public void setAlbumIntro(String albumIntro) {
        this.albumIntro = albumIntro;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setAnnouncerName(String announcerName) {
        this.announcerName = announcerName;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public void setShouldPaid(boolean shouldPaid) {
        this.shouldPaid = shouldPaid;
    }

    public void setShouldSubscribe(boolean shouldSubscribe) {
        this.shouldSubscribe = shouldSubscribe;
    }

    public void setTotalTracks(int totalTracks) {
        this.totalTracks = totalTracks;
    }
}
