/*
 * Callbacks that follow one ResponsePacket through a SocketClient: its arrival, its progress as
 * percent and speed, and whether sending it succeeded or failed.
 */
package com.rallarix.robot.net.socketclient.helper;

import com.rallarix.robot.net.socketclient.SocketClient;

public interface MessageListener {
    void onMessage(SocketClient client, ResponsePacket packet);

    void onMessageProgress(SocketClient client, ResponsePacket packet, float percent, int speed);

    void onMessageSent(SocketClient client, ResponsePacket packet);

    void onMessageFailed(SocketClient client, ResponsePacket packet);
}
