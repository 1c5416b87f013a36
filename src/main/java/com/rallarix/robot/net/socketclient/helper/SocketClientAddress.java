/*
 * Plain mutable bean that a SocketClient reads its target from. The port is stored as a String,
 * not a number, and nothing here checks its range. Every field starts unset: null host and port,
 * and a timeout of 0.
 */
package com.rallarix.robot.net.socketclient.helper;

/**
 * Server host, port and connect timeout (ms, 0 = no limit) of a SocketClient.
 */
public class SocketClientAddress {
    private String host;
    private String port;
    private int connectionTimeout;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }
}
