/*
 * Registers the media-button receiver with AudioManager when constructed and ties audio focus to
 * the player's paused state. setPaused(false) requests focus and setPaused(true) gives it up. A
 * permanent loss of focus pauses the player while it is marked as playing, and release drops both
 * the focus and the receiver registration.
 */
package com.jaltalor.platform.player.audio.helper;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;

import com.jaltalor.platform.player.audio.core.Player;

/**
 * Headset media buttons: registers the receiver with the audio manager while the player lives;
 * a pause lets go of audio focus, playing takes it again.
 */
public class MediaButtonHelper implements AudioManager.OnAudioFocusChangeListener {

    private final AudioManager audioManager;
    private final ComponentName receiver;
    private final Player player;
    /**
     * Starts as true, so a focus loss before the first play leaves the player alone.
     */
    private boolean paused = true;

    public MediaButtonHelper(Context context, Player player, Class<? extends BroadcastReceiver> receiverClass) {
        this.player = player;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        receiver = new ComponentName(context, receiverClass);
        // Without an audio service, every method does nothing beyond tracking paused.
        if (audioManager != null) audioManager.registerMediaButtonEventReceiver(receiver);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        if (audioManager == null) return;
        if (paused) {
            audioManager.abandonAudioFocus(this);
        } else {
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // AUDIOFOCUS_LOSS_TRANSIENT and the other focus changes are ignored; only a permanent loss
        // pauses the player.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS && !paused) {
            player.pause();
        }
    }

    public void release() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
            audioManager.unregisterMediaButtonEventReceiver(receiver);
        }
    }
}
