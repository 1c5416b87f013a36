/*
 * Posts a bus message when play records are saved, so MessageBus subscribers can refresh. A
 * message is posted only after a successful save with at least one record, and it carries only the
 * first record's track id, under CODE_PLAY_RECORD.
 */
package com.jaltalor.platform.player.audio.helper;

import android.content.Context;

import com.jaltalor.platform.database.record.entity.PlayRecord;
import com.jaltalor.platform.player.audio.core.local.PlayerService;
import com.jaltalor.platform.sdk.event.BusMessage;
import com.jaltalor.platform.sdk.event.MessageBus;

/**
 * Tells the SDK's pages (recent plays) that play records changed.
 */
public class PlayRecordCallback implements PlayerService.RecordCallback {

    public static final int CODE_PLAY_RECORD = 3;

    private final Context context;

    public PlayRecordCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onRecordSaved(boolean success, PlayRecord... records) {
        if (success && records != null && records.length > 0) {
            MessageBus.getInstance().post(CODE_PLAY_RECORD, new BusMessage(0, records[0].getTrackId()));
        }
    }
}
