/*
 * Downloads tracks into app-private storage and lists them. addTask saves the track as Gson JSON
 * in the "jaltalor_downloads" preferences, keyed by track id, and starts FileDownloadService with
 * a task for the URL and target path. getItems reads those records back and splits them by whether
 * the target file exists.
 */
package com.jaltalor.platform.sdk;

import android.content.Context;
import android.content.Intent;

import com.jaltalor.platform.filedownloader.model.FileDownloadTaskAtom;
import com.jaltalor.platform.filedownloader.services.FileDownloadService;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.utils.AppInfo;

import com.google.gson.Gson;
import com.jaltalor.platform.data.download.model.DownloadItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Track downloads: a track goes to files/jaltalor/download/{albumId}/{trackId}, fetched by
 * FileDownloadService.
 */
public final class TrackDownloadManager {

    private static final TrackDownloadManager instance = new TrackDownloadManager();

    private TrackDownloadManager() {
    }

    public static TrackDownloadManager getInstance() {
        return instance;
    }

    /**
     * Example: album "12" and track "345" give <filesDir>/jaltalor/download/12/345. A track
     * without an album goes under "0".
     */
    private static File fileOf(Playable playable) {
        Context context = AppInfo.getContext();
        String albumId = playable.getAlbum() == null ? "0" : playable.getAlbum().getId();
        return new File(context.getFilesDir(), "jaltalor/download/" + albumId + "/" + playable.getId());
    }

    public static boolean isDownloaded(Playable playable) {
        // Only checks whether the file exists; a null track or a missing application context
        // counts as not downloaded.
        return playable != null && AppInfo.getContext() != null && fileOf(playable).exists();
    }

    /**
     * @return false when the track has no url or is already there
     */
    public boolean addTask(Playable playable, Album album) {
        if (playable == null || playable.getUrl() == null || isDownloaded(playable)) return false;
        Context context = AppInfo.getContext();
        FileDownloadTaskAtom task = new FileDownloadTaskAtom(playable.getUrl(), fileOf(playable).getPath(), playable.getSize());
        // The record is saved before the service starts, so getItems(false) lists the track while
        // its file is still missing. Adding the same id a second time overwrites the entry.
        context.getSharedPreferences("jaltalor_downloads", Context.MODE_PRIVATE).edit()
                .putString(playable.getId(), new Gson().toJson(playable)).apply();
        context.startService(new Intent(context, FileDownloadService.SharedMainProcessService.class).putExtra("task", task));
        return true;
    }

    /**
     * The added tracks, finished (downloaded true) or still loading (false).
     */
    public List<DownloadItem> getItems(boolean downloaded) {
        List<DownloadItem> items = new ArrayList<>();
        Context context = AppInfo.getContext();
        Gson gson = new Gson();
        for (Object json : context.getSharedPreferences("jaltalor_downloads", Context.MODE_PRIVATE).getAll().values()) {
            Playable playable = gson.fromJson(String.valueOf(json), Playable.class);
            // Any record whose file is absent goes into the not-downloaded list, whatever state
            // its download is in.
            if (isDownloaded(playable) == downloaded) items.add(new DownloadItem(playable, fileOf(playable)));
        }
        return items;
    }
}
