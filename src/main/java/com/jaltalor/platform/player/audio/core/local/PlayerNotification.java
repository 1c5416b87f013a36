/*
 * Keeps one ongoing status-bar notification up to date. One builder is reused, and each setter
 * changes a field and reposts the notification under the fixed ID, so the system replaces the
 * existing notification instead of adding another. cancel removes it by the same ID.
 */
package com.jaltalor.platform.player.audio.core.local;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

/**
 * The player's status-bar notification.
 */
public class PlayerNotification {

    public static final int ID = 0x4A41;

    private final Context context;
    private final NotificationCompat.Builder builder;
    /**
     * Cached so callers can read back the title that is shown.
     */
    private String title;

    public PlayerNotification(Context context) {
        this.context = context;
        // Posts on the channel id "jaltalor_player". The ongoing flag keeps the user from swiping
        // the notification away.
        builder = new NotificationCompat.Builder(context, "jaltalor_player")
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setOngoing(true);
    }

    public void setContent(String title, String subtitle) {
        this.title = title;
        builder.setContentTitle(title).setContentText(subtitle);
        notifyNow();
    }

    public void setImage(Bitmap image) {
        builder.setLargeIcon(image);
        notifyNow();
    }

    public String getTitle() {
        return title;
    }

    public void setRemoteViews(RemoteViews remoteViews) {
        builder.setCustomContentView(remoteViews);
        notifyNow();
    }

    private void notifyNow() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The update is skipped if the notification service is unavailable.
        if (nm != null) nm.notify(ID, builder.build());
    }

    public void cancel() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.cancel(ID);
    }
}
