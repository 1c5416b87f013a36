/*
 * Declares a single no-argument callback, named for a socket disconnect.
 */
package com.rallarix.robot.net;

public interface SocketDisconnectListener {
    void onSocketDisconnect();
}
