package com.jaltalor.platform.sdk.event;

/**
 * A message on the SDK's MessageBus: a code and a text.
 */
public class BusMessage {
    public final int code;
    public final String message;

    public BusMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
