/*
 * Turns headset media-button broadcasts into PlayerService intents whose action names the command.
 * Only key-down events are handled, so each press gives one command. Next, previous, pause, play
 * and stop map to their own actions, and any other key code falls through to toggle.
 */
package com.jaltalor.platform.player.audio.core.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Headset buttons to the player service actions.
 */
public class MediaButtonIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) return;
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) return;
        String action;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                action = "com.jaltalor.player.next";
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                action = "com.jaltalor.player.pre";
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                action = "com.jaltalor.player.pause";
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                action = "com.jaltalor.player.play";
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                action = "com.jaltalor.player.stop";
                break;
            default:
                action = "com.jaltalor.player.toggle";
        }
        // The command travels as the intent action, so PlayerService must recognise each of these
        // action strings.
        context.startService(PlayerService.newIntent(context).setAction(action));
    }
}
