package com.rallarix.robot.net.socketclient.helper;

/**
 * A file transfer over the socket. Only used as a listener parameter type.
 */
public class TransferTask {
}
