/*
 * Callbacks for a SocketClient's connection lifecycle: connected, each received packet, then
 * disconnected, each given the client that raised it.
 */
package com.rallarix.robot.net.socketclient.helper;

import android.support.annotation.NonNull;

import com.rallarix.robot.net.socketclient.SocketClient;

/**
 * Called on the main thread.
 */
public interface ConnectionListener {
    void onConnected(SocketClient client);

    void onResponse(SocketClient client, @NonNull ResponsePacket packet);

    void onDisconnected(SocketClient client);
}
