/*
 * Describes one track (id, title, length, size, artist, stream URL, image URL, type and an
 * optional album) and carries it between components as a Parcelable. The Parcel constructor reads
 * the fields in exactly the order writeToParcel writes them, with an int flag before the album so
 * that a missing album round-trips as null.
 */
package com.jaltalor.platform.player.audio.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A playable track with the album it belongs to.
 */
public class Playable implements Parcelable {

    public static final int TYPE_ONLINE = 4096;
    public static final int TYPE_DOWNLOADED = 8192;

    private String id;
    private String title;
    private int duration;
    private long size;
    private String artist;
    private String url;
    private String imgUrl;
    /**
     * Defaults to TYPE_ONLINE; of the constructors, only the Parcel one sets a different value.
     */
    private int type = TYPE_ONLINE;
    private Album album;

    public Playable() {
    }

    public Playable(String id, String title, String url, int duration, Album album) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.duration = duration;
        this.album = album;
    }

    /**
     * Any change to the field order here must be mirrored in writeToParcel, or every field after
     * the change is read from the wrong slot.
     */
    protected Playable(Parcel in) {
        id = in.readString();
        title = in.readString();
        duration = in.readInt();
        size = in.readLong();
        artist = in.readString();
        url = in.readString();
        imgUrl = in.readString();
        type = in.readInt();
        // A flag of 1 means an album id and title follow; 0 means the track has no album.
        if (in.readInt() == 1) {
            album = new Album(in.readString(), in.readString());
        }
    }

    public static final Creator<Playable> CREATOR = new Creator<Playable>() {
        @Override
        public Playable createFromParcel(Parcel in) {
            return new Playable(in);
        }

        @Override
        public Playable[] newArray(int size) {
            return new Playable[size];
        }
    };

    /**
     * Only the id and title are parcelled. writeToParcel reads these private fields directly from
     * the outer class.
     */
    public static class Album {
        private String id;
        private String title;

        public Album(String id, String title) {
            this.id = id;
            this.title = title;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    public String getArtist() {
        return artist;
    }

    public String getUrl() {
        return url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getType() {
        return type;
    }

    public Album getAlbum() {
        return album;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeInt(duration);
        dest.writeLong(size);
        dest.writeString(artist);
        dest.writeString(url);
        dest.writeString(imgUrl);
        dest.writeInt(type);
        // Example: a track with no album ends with a single 0, and the reader then stops without
        // reading any more strings.
        dest.writeInt(album == null ? 0 : 1);
        if (album != null) {
            dest.writeString(album.id);
            dest.writeString(album.title);
        }
    }
}
