package com.rallarix.robot.net.socketclient.helper;

/**
 * One frame body received from the server. SocketClient decides the kind: a body equal to the
 * heartbeat data (or empty) is a heartbeat echo, any other body not starting with '{' is a photo.
 * The message text is null for both; only JSON bodies are decoded.
 */
public class ResponsePacket {
    private final byte[] data;
    private final String message;
    private final boolean heartBeat;
    private final boolean photo;

    public ResponsePacket(byte[] data, String message, boolean heartBeat, boolean photo) {
        this.data = data;
        this.message = message;
        this.heartBeat = heartBeat;
        this.photo = photo;
    }

    public byte[] getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public boolean isHeartBeat() {
        return heartBeat;
    }

    public boolean isPhoto() {
        return photo;
    }
}
