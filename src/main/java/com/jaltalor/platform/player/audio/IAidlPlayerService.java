/*
 * Declares the commands a client sends to the player service and the state it reads back, using
 * the same local-only Stub pattern as the listener interface. The implementation extends Stub, and
 * clients get it from the bound IBinder through asInterface. setListener registers where events
 * go. setPlaylist comes before playAt, whose index refers to that list.
 */
package com.jaltalor.platform.player.audio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;

import java.util.List;

/**
 * The player service's binder interface (hand-written in place of the AIDL tool; the service runs
 * in the app's own process, so calls are local).
 */
public interface IAidlPlayerService extends IInterface {
    void setListener(IAidlPlayerListener listener) throws RemoteException;

    void setPlaybackMode(PlaybackMode playbackMode) throws RemoteException;

    /**
     * isUserSdkMode travels with the playlist; LocalPlayer sets it from the PlayerExtra type.
     */
    void setPlaylist(List<Playable> playables, boolean isUserSdkMode) throws RemoteException;

    /**
     * LocalPlayer passes play false here when it restores its cached playlist.
     */
    void playAt(int index, boolean play) throws RemoteException;

    void setRepeat(boolean repeat) throws RemoteException;

    List<Playable> getPlaylist() throws RemoteException;

    void setShuffle(boolean shuffle) throws RemoteException;

    void setVolume(float left, float right) throws RemoteException;

    void seekTo(int progress) throws RemoteException;

    void play() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    void stop() throws RemoteException;

    void pause() throws RemoteException;

    boolean togglePlay() throws RemoteException;

    void playNext() throws RemoteException;

    void playPrevious() throws RemoteException;

    PlaybackMode getPlaybackMode() throws RemoteException;

    Playable getCurrentPlayable() throws RemoteException;

    int getDuration() throws RemoteException;

    int getPosition() throws RemoteException;

    int getBufferProgress() throws RemoteException;

    int getPlayCount() throws RemoteException;

    boolean isBuffering() throws RemoteException;

    abstract class Stub extends Binder implements IAidlPlayerService {
        private static final String DESCRIPTOR = "com.jaltalor.platform.player.audio.IAidlPlayerService";

        public Stub() {
            // Registers this object under the descriptor so asInterface can find it through
            // queryLocalInterface.
            attachInterface(this, DESCRIPTOR);
        }

        public static IAidlPlayerService asInterface(IBinder binder) {
            // Returns null for a null binder or for one with no local object under this
            // descriptor.
            return binder == null ? null : (IAidlPlayerService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
