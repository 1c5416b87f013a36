package com.jaltalor.platform.player.audio.core.local;

import android.graphics.Bitmap;
import android.widget.RemoteViews;

/**
 * What the player notification shows for the current track.
 */
public class PlayInfo {

    private final String title;
    private final String subtitle;
    private final Bitmap image;

    public PlayInfo(String title, String subtitle, Bitmap image) {
        this.title = title;
        this.subtitle = subtitle;
        this.image = image;
    }

    public interface PlayInfoListener {
        void onBuildCompleted(RemoteViews remoteViews);
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Bitmap getImage() {
        return image;
    }

    /**
     * Builds custom notification views; the plain notification has none.
     */
    public void build(PlayInfoListener listener) {
        listener.onBuildCompleted(null);
    }
}
