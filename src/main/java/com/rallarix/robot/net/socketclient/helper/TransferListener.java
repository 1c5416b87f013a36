/*
 * Callbacks that follow one TransferTask through a SocketClient: started, progress as percent and
 * speed, then completed or failed.
 */
package com.rallarix.robot.net.socketclient.helper;

import com.rallarix.robot.net.socketclient.SocketClient;

public interface TransferListener {
    void onStart(SocketClient client, TransferTask task);

    void onProgress(SocketClient client, TransferTask task, float percent, int speed);

    void onComplete(SocketClient client, TransferTask task);

    void onFailed(SocketClient client, TransferTask task);
}
