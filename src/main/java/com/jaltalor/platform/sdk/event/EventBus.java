package com.jaltalor.platform.sdk.event;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's in-process bus: a post on a channel reaches every subscriber of that channel on the
 * main thread.
 */
public final class EventBus {

    private static final EventBus instance = new EventBus();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();

    public interface Listener {
        void onEventMessage(int channel, EventMessage message);
    }

    private static final class Subscriber {
        final int channel;
        final Listener listener;

        Subscriber(int channel, Listener listener) {
            this.channel = channel;
            this.listener = listener;
        }
    }

    private EventBus() {
    }

    public static EventBus getInstance() {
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

    public void post(final int channel, final EventMessage message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Subscriber s : subscribers) {
                    if (s.channel == channel) s.listener.onEventMessage(channel, message);
                }
            }
        });
    }

    public void clear() {
        subscribers.clear();
    }
}
