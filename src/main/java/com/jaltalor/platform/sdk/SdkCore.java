package com.jaltalor.platform.sdk;

import com.jaltalor.platform.sdk.b.AlbumDetailManager;
import com.jaltalor.platform.sdk.event.EventBus;
import com.jaltalor.platform.sdk.event.MessageBus;

/**
 * The SDK's process-wide state.
 */
public final class SdkCore {

    private SdkCore() {
    }

    /**
     * Drops the host's callbacks and the SDK's bus subscribers.
     */
    public static void release() {
        AlbumDetailManager.setAlbumDetailCallback(null);
        AlbumDetailManager.setOnPlayEntranceClick(null);
        EventBus.getInstance().clear();
        MessageBus.getInstance().clear();
    }
}
