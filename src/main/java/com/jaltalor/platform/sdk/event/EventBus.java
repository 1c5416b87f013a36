/*
 * Shared ChannelBus for EventMessage; the private constructor leaves getInstance as its only
 * access.
 */
package com.jaltalor.platform.sdk.event;

/** The SDK's bus for EventMessages. */
public final class EventBus extends ChannelBus<EventMessage> {

    private static final EventBus instance = new EventBus();

    private EventBus() {
    }

    public static EventBus getInstance() {
        return instance;
    }
}
