/*
 * Pairs a track with the file it downloads to. Both are fixed at construction, and getDownloadData
 * returns the track itself.
 */
package com.jaltalor.platform.data.download.model;

import com.jaltalor.platform.player.audio.entity.Playable;

import java.io.File;

/**
 * A downloaded (or downloading) track and its file.
 */
public class DownloadItem {

    private final Playable playable;
    private final File file;

    public DownloadItem(Playable playable, File file) {
        this.playable = playable;
        this.file = file;
    }

    public Playable getDownloadData() {
        return playable;
    }

    public File getFile() {
        return file;
    }
}
