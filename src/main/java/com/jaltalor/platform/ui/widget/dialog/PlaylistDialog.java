/*
 * Builds a plain list dialog from LocalPlayer's playlist each time show runs. A track gets an
 * arrow when TrackDownloadManager reports it downloaded or when its id was passed to
 * onDownloadAdded. Tapping row n asks the player to skip to index n. The dialog uses the host
 * activity when one is set, and the constructor's activity otherwise.
 */
package com.jaltalor.platform.ui.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.jaltalor.platform.player.audio.core.local.LocalPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.sdk.TrackDownloadManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The playlist of the player screen; a tap plays that track. Downloaded (or just added) tracks
 * are marked.
 */
public class PlaylistDialog {

    private final Activity context;
    private Activity hostActivity;
    /**
     * Ids given to onDownloadAdded. Each counts as downloaded even before the manager says so, and
     * none is ever removed.
     */
    private final Set<String> addedDownloads = new HashSet<>();

    public PlaylistDialog(Activity context) {
        this.context = context;
    }

    public void setHostActivity(Activity hostActivity) {
        this.hostActivity = hostActivity;
    }

    public void onDownloadAdded(String trackId) {
        addedDownloads.add(trackId);
    }

    public void show() {
        final LocalPlayer player = LocalPlayer.getInstance(context);
        List<Playable> playlist = player.getPlaylist();
        List<String> rows = new ArrayList<>();
        for (Playable p : playlist) {
            boolean downloaded = addedDownloads.contains(p.getId()) || TrackDownloadManager.isDownloaded(p);
            // A downloaded track titled "Intro" reads "Intro ↓"; other tracks show their bare
            // title.
            rows.add(downloaded ? p.getTitle() + " ↓" : p.getTitle());
        }
        new AlertDialog.Builder(hostActivity != null ? hostActivity : context)
                .setTitle("播放列表")
                .setItems(rows.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the row index. It equals the playlist index because rows are
                        // built in playlist order and none are skipped.
                        player.skipTo(which, true);
                    }
                })
                .show();
    }
}
