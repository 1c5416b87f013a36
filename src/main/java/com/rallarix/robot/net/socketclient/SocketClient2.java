package com.rallarix.robot.net.socketclient;

import android.content.Intent;

/**
 * Receives incoming video call invitations and their cancellations relayed from the socket.
 */
public interface SocketClient2 {
    void videoInvited(Intent intent);

    void videoInviteCancel(Intent intent);
}
