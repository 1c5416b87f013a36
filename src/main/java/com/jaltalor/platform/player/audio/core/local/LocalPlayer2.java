/*
 * Plays a list of tracks one at a time, with a new MediaPlayer for each track. playAt releases the
 * old player, creates and wires a new one, and prepares it asynchronously. The prepared callback
 * starts playback if playWhenPrepared is set, and play, pause and stop also start or stop a
 * main-thread ticker that reports progress each second. When a track completes, the listener may
 * take over; otherwise the playback mode chooses the next track. The prepared, playWhenPrepared
 * and buffering flags are shared by all these paths and are reset whenever a player is released.
 */
package com.jaltalor.platform.player.audio.core.local;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.jaltalor.platform.player.audio.core.Player;
import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.player.audio.helper.MediaButtonHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The playlist player of PlayerService, on MediaPlayer. Progress (duration, position, in seconds) is
 * reported once a second while playing; at a track's end the playback mode picks the next one.
 */
public class LocalPlayer2 implements Player {

    /**
     * The handler uses the main looper, so progress ticks run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private MediaPlayer mediaPlayer;
    private List<Playable> playlist = new ArrayList<>();
    /**
     * Position of the current track in playlist; -1 means no track has been chosen yet, as after
     * setPlaylist.
     */
    private int index = -1;
    private PlaybackMode playbackMode;
    private PlayerListener listener;
    private MediaButtonHelper mediaButtonHelper;
    /**
     * prepared guards every call that needs a prepared MediaPlayer; playWhenPrepared records a
     * start request that arrives before preparation ends.
     */
    private boolean prepared, playWhenPrepared, buffering;
    private int bufferProgress, playCount;
    private float volumeLeft = 1F, volumeRight = 1F;

    /**
     * Reports whole seconds by integer division: a duration of 185400 ms and a position of 61999
     * ms give (185, 61). It reschedules itself only while playing, so a pause or completion ends
     * the loop without extra bookkeeping.
     */
    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (isPlaying() && listener != null) {
                listener.onTrackProgress(getDuration() / 1000, getPosition() / 1000);
            }
            if (isPlaying()) handler.postDelayed(this, 1000L);
        }
    };

    public LocalPlayer2(PlaybackMode playbackMode) {
        this.playbackMode = playbackMode == null ? PlaybackMode.NORMAL : playbackMode;
    }

    public void setMediaButtonHelper(MediaButtonHelper mediaButtonHelper) {
        this.mediaButtonHelper = mediaButtonHelper;
    }

    @Override
    public void setPlayerListener(PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void setPlaylist(List<Playable> playables) {
        stop();
        // The list is copied so that later changes by the caller don't shift the indexes; null
        // becomes an empty list.
        playlist = playables == null ? new ArrayList<Playable>() : new ArrayList<>(playables);
        index = -1;
    }

    @Override
    public List<Playable> getPlaylist() {
        return playlist;
    }

    @Override
    public void playAt(int position, boolean play) {
        playAt(position, play, false);
    }

    /**
     * isAuto tells the listener whether the change came from auto-advance at a track's end rather
     * than from a caller. An out-of-range position is ignored and the current player is kept.
     */
    private void playAt(int position, boolean play, boolean isAuto) {
        if (position < 0 || position >= playlist.size()) return;
        releaseMediaPlayer();
        index = position;
        Playable playable = playlist.get(position);
        // Counts every start request, including replays of the same track in single-repeat mode.
        playCount++;
        if (listener != null) listener.onTrackChanged(playable, isAuto);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setVolume(volumeLeft, volumeRight);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                buffering = false;
                if (playWhenPrepared) play();
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferProgress = percent;
                if (listener != null) listener.onTrackBuffering(percent);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(progressTicker);
                // If the listener returns true, it takes over the end of the track and
                // auto-advance is skipped.
                if (listener != null && listener.onTrackCompletion()) return;
                playAutoNext();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                buffering = false;
                if (listener != null) listener.onTrackStreamError(what, extra);
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener and the playlist does not advance.
                return true;
            }
        });
        // These flags are set after the listeners are wired and before prepareAsync, so the
        // prepared callback sees this request's playWhenPrepared value.
        prepared = false;
        playWhenPrepared = play;
        buffering = true;
        try {
            mediaPlayer.setDataSource(playable.getUrl());
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            buffering = false;
            // A failure to set the data source is reported through the same error callback, with
            // the fixed codes 1 and 0.
            if (listener != null) listener.onTrackStreamError(1, 0);
        }
    }

    /**
     * Example with three tracks in NORMAL mode: at index 1 it plays index 2; at index 2 it stops,
     * since 3 is not below the size. SHUFFLE may pick the track that just ended.
     */
    private void playAutoNext() {
        if (playlist.isEmpty()) return;
        switch (playbackMode) {
            case SINGLE_REPEAT:
                playAt(index, true, true);
                break;
            case SHUFFLE:
                playAt(random.nextInt(playlist.size()), true, true);
                break;
            default:
                if (index + 1 < playlist.size()) playAt(index + 1, true, true);
                else stop();
        }
    }

    @Override
    public void setRepeat(boolean repeat) {
        // Each mode setter replaces the whole mode, so setRepeat(false) also turns shuffle off,
        // and setShuffle(false) also turns repeat off.
        playbackMode = repeat ? PlaybackMode.SINGLE_REPEAT : PlaybackMode.NORMAL;
    }

    @Override
    public void setShuffle(boolean shuffle) {
        playbackMode = shuffle ? PlaybackMode.SHUFFLE : PlaybackMode.NORMAL;
    }

    @Override
    public void setVolume(float left, float right) {
        volumeLeft = left;
        volumeRight = right;
        if (mediaPlayer != null) mediaPlayer.setVolume(left, right);
    }

    @Override
    public void seekTo(int position) {
        // A seek requested before preparation finishes is dropped, not queued.
        if (mediaPlayer != null && prepared) mediaPlayer.seekTo(position);
    }

    @Override
    public void play() {
        if (mediaPlayer == null) {
            // With no player, play starts the current track, or the first track when index is -1.
            if (!playlist.isEmpty()) playAt(Math.max(index, 0), true);
            return;
        }
        if (!prepared) {
            // The start is deferred to the prepared callback, which calls play again once prepared
            // is true.
            playWhenPrepared = true;
            return;
        }
        mediaPlayer.start();
        if (mediaButtonHelper != null) mediaButtonHelper.setPaused(false);
        if (listener != null) listener.onTrackStart();
        // Removing the pending tick first keeps a second play call from running two tickers at
        // once.
        handler.removeCallbacks(progressTicker);
        handler.post(progressTicker);
    }

    @Override
    public void pause() {
        // Cleared even when nothing is playing, so a prepare still in progress will not start
        // playback.
        playWhenPrepared = false;
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(progressTicker);
            if (listener != null) listener.onTrackPause();
        }
    }

    @Override
    public void stop() {
        // index is kept, so a later play restarts the same track from the beginning. Listeners
        // hear of the stop only if a player existed.
        handler.removeCallbacks(progressTicker);
        if (mediaPlayer != null) {
            releaseMediaPlayer();
            if (mediaButtonHelper != null) mediaButtonHelper.setPaused(true);
            if (listener != null) listener.onTrackStop();
        }
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        buffering = false;
        bufferProgress = 0;
    }

    @Override
    public boolean togglePlay() {
        if (isPlaying()) {
            pause();
            return false;
        }
        play();
        return true;
    }

    @Override
    public void playNext() {
        if (playlist.isEmpty()) return;
        // Outside shuffle, the step wraps: index 2 of 3 goes to 0, and index -1 goes to 0.
        playAt(playbackMode == PlaybackMode.SHUFFLE ? random.nextInt(playlist.size()) : (index + 1) % playlist.size(), true);
    }

    @Override
    public void playPrevious() {
        if (playlist.isEmpty()) return;
        // Adding the size keeps the modulo non-negative: index 0 of 3 gives (0 - 1 + 3) % 3 = 2,
        // and index -1 of 3 gives 1.
        playAt(playbackMode == PlaybackMode.SHUFFLE ? random.nextInt(playlist.size()) : (index - 1 + playlist.size()) % playlist.size(), true);
    }

    @Override
    public boolean isPlaying() {
        // Returns false until preparation ends, so the ticker and togglePlay treat a track that is
        // still preparing as not playing.
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    @Override
    public PlaybackMode getPlaybackMode() {
        return playbackMode;
    }

    @Override
    public void setPlaybackMode(PlaybackMode mode) {
        if (mode != null) playbackMode = mode;
    }

    @Override
    public Playable getCurrentPlayable() {
        return index >= 0 && index < playlist.size() ? playlist.get(index) : null;
    }

    @Override
    public int getDuration() {
        // Returns milliseconds, and 0 until the player is prepared.
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getBufferProgress() {
        return bufferProgress;
    }

    @Override
    public int getPlayCount() {
        return playCount;
    }

    @Override
    public boolean isBuffering() {
        return buffering;
    }
}
