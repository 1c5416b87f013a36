package com.rallarix.robot.net;

/**
 * Result of one SDK request. code is the server's ret or a local error: -5 not logged in,
 * -3 network or exception, -2 invalid argument, 1 generic failure.
 */
public interface RequestCallback<T> {
    void onResponse(T response);

    void onFail(int code, String msg);
}
