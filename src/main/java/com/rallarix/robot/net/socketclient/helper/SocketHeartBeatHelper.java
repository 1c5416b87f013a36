package com.rallarix.robot.net.socketclient.helper;

/**
 * Heartbeat body and interval (ms). While enabled, the body is sent as a normal frame every
 * interval while connected.
 */
public class SocketHeartBeatHelper {
    private byte[] heartBeatData;
    private long heartBeatInterval;
    private boolean heartBeatEnabled;

    public byte[] getHeartBeatData() {
        return heartBeatData;
    }

    public void setHeartBeatData(byte[] heartBeatData) {
        this.heartBeatData = heartBeatData;
    }

    public long getHeartBeatInterval() {
        return heartBeatInterval;
    }

    public void setHeartBeatInterval(long heartBeatInterval) {
        this.heartBeatInterval = heartBeatInterval;
    }

    public boolean isHeartBeatEnabled() {
        return heartBeatEnabled;
    }

    public void setHeartBeatEnabled(boolean heartBeatEnabled) {
        this.heartBeatEnabled = heartBeatEnabled;
    }
}
