/*
 * Single shared ChannelBus for BusMessage, created eagerly and reached only through getInstance.
 */
package com.jaltalor.platform.sdk.event;

/** The SDK's bus for BusMessages. */
public final class MessageBus extends ChannelBus<BusMessage> {

    private static final MessageBus instance = new MessageBus();

    private MessageBus() {
    }

    public static MessageBus getInstance() {
        return instance;
    }
}
