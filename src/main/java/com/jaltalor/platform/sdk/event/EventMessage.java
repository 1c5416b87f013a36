package com.jaltalor.platform.sdk.event;

/**
 * An event on the SDK's EventBus: a code and an optional object.
 */
public class EventMessage {
    public final int code;
    public final Object data;

    public EventMessage(int code, Object data) {
        this.code = code;
        this.data = data;
    }
}
