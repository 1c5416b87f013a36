/*
 * Holds one download's URL, target path and total byte size, and moves them between processes as a
 * Parcelable. The id is not stored in the parcel; it is derived from URL and path on first request
 * and cached in the instance.
 */
package com.jaltalor.platform.filedownloader.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltalor.platform.filedownloader.util.FileDownloadUtils;

public class FileDownloadTaskAtom implements Parcelable {
    private String url;
    private String path;
    private long totalBytes;//总大小
    private int id;

    public FileDownloadTaskAtom(String url, String path, long totalBytes) {
        setUrl(url);
        setPath(path);
        setTotalBytes(totalBytes);
    }

    public int getId() {
        // An id of 0 means not computed yet, so the first call asks FileDownloadUtils.generateId
        // for a value from url and path and caches it. The setters do not clear the cache, so
        // changing url or path after this call keeps the old id.
        return id != 0 ? id : (id = FileDownloadUtils.generateId(getUrl(), getPath()));
    }

    public String getPath() {
        return path;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public String getUrl() {
        return url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is url, path, totalBytes, matching the Parcel constructor; id is left out and
        // recomputed by the receiver.
        dest.writeString(url);
        dest.writeString(path);
        dest.writeLong(totalBytes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields directly, in the same order writeToParcel wrote them.
     */
    protected FileDownloadTaskAtom(Parcel in) {
        url = in.readString();
        path = in.readString();
        totalBytes = in.readLong();
    }

    public static final Creator<FileDownloadTaskAtom> CREATOR = new Creator<FileDownloadTaskAtom>() {
        @Override
        public FileDownloadTaskAtom createFromParcel(Parcel source) {
            return new FileDownloadTaskAtom(source);
        }

        @Override
        public FileDownloadTaskAtom[] newArray(int size) {
            return new FileDownloadTaskAtom[size];
        }
    };

}
