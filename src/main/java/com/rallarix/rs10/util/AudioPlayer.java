/*
 * Plays one audio file or URL at a time through a single shared MediaPlayer. play() first stops
 * and releases any previous player, then prepares a new one synchronously. It records the source,
 * and getPlayingUrl reports it until stop() clears both.
 */
package com.rallarix.rs10.util;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

public class AudioPlayer {

    private static AudioPlayer instance;
    MediaPlayer player;
    private String playingUrl;


    private AudioPlayer() {
    }

    public static AudioPlayer getInstance() {
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                instance = new AudioPlayer();
            }
        }
        return instance;
    }

    public void play(Context context, String filePath) {
        try {
            stop();
            player = new MediaPlayer();
            player.setDataSource(filePath);
            // prepare() blocks until the source is ready, so a slow remote URL stalls the calling
            // thread.
            player.prepare();
            player.start();
            playingUrl = filePath;
        } catch (IOException e) {
            e.printStackTrace();
            // stop() already ran, so after a failed load nothing is left playing.
            player.release();
            player = null;
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        playingUrl = null;
    }

    /**
     * The file or URL now playing, null when nothing is.
     */
    public String getPlayingUrl() {
        return playingUrl;
    }
}
