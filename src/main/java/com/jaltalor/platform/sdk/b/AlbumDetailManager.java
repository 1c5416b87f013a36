/*
 * Holds two host-supplied hooks in static fields, so a single value of each is shared across the
 * process. Setting a hook replaces the previous one, the getters return null until a hook is set,
 * and SdkCore.release clears both by setting them to null.
 */
package com.jaltalor.platform.sdk.b;

import com.jaltalor.platform.sdk.XmlyResource;

/**
 * The host's album-detail and play-entrance hooks.
 */
public final class AlbumDetailManager {

    private static XmlyResource.AlbumDetailCallback albumDetailCallback;
    private static XmlyResource.OnPlayEntranceClick onPlayEntranceClick;

    private AlbumDetailManager() {
    }

    public static void setAlbumDetailCallback(XmlyResource.AlbumDetailCallback callback) {
        albumDetailCallback = callback;
    }

    public static XmlyResource.AlbumDetailCallback getAlbumDetailCallback() {
        return albumDetailCallback;
    }

    public static void setOnPlayEntranceClick(XmlyResource.OnPlayEntranceClick click) {
        onPlayEntranceClick = click;
    }

    public static XmlyResource.OnPlayEntranceClick getOnPlayEntranceClick() {
        return onPlayEntranceClick;
    }
}
