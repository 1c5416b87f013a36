/*
 * Defines the callbacks the player service makes to its client, plus a Binder-based Stub for the
 * client to extend. The Stub registers itself as the local interface under its descriptor, so
 * asInterface hands back that same object without any parceling.
 */
package com.jaltalor.platform.player.audio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.jaltalor.platform.player.audio.entity.Playable;

/**
 * The player service's events to its client (hand-written in place of the AIDL tool; the service
 * runs in the app's own process, so calls are local).
 */
public interface IAidlPlayerListener extends IInterface {
    void onTrackBuffering(int progress) throws RemoteException;

    void onTrackChanged(Playable playable, boolean isAuto) throws RemoteException;

    boolean onTrackCompletion() throws RemoteException;

    void onTrackPause() throws RemoteException;

    void onTrackProgress(int duration, int position) throws RemoteException;

    boolean onTrackStart() throws RemoteException;

    void onTrackStop() throws RemoteException;

    void onTrackStreamError(int errorType, int code) throws RemoteException;

    abstract class Stub extends Binder implements IAidlPlayerListener {
        private static final String DESCRIPTOR = "com.jaltalor.platform.player.audio.IAidlPlayerListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * queryLocalInterface only finds an object attached in this process, so a binder from
         * elsewhere gives null, as does a null binder.
         */
        public static IAidlPlayerListener asInterface(IBinder binder) {
            return binder == null ? null : (IAidlPlayerListener) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
