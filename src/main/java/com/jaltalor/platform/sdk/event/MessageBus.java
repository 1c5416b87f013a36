package com.jaltalor.platform.sdk.event;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's in-process bus: a post on a channel reaches every subscriber of that channel on the
 * main thread.
 */
public final class MessageBus {

    private static final MessageBus instance = new MessageBus();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();

    public interface Listener {
        void onBusMessage(int channel, BusMessage message);
    }

    private static final class Subscriber {
        final int channel;
        final Listener listener;

        Subscriber(int channel, Listener listener) {
            this.channel = channel;
            this.listener = listener;
        }
    }

    private MessageBus() {
    }

    public static MessageBus getInstance() {
        return instance;
    }

    public void subscribe(int channel, Listener listener) {
        subscribers.add(new Subscriber(channel, listener));
    }

    public void unsubscribe(Listener listener) {
        for (Subscriber s : subscribers) {
            if (s.listener == listener) subscribers.remove(s);
        }
    }

    public void post(final int channel, final BusMessage message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Subscriber s : subscribers) {
                    if (s.channel == channel) s.listener.onBusMessage(channel, message);
                }
            }
        });
    }

    public void clear() {
        subscribers.clear();
    }
}
