package com.jaltalor.platform.sdk.event;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's in-process bus: a post on a channel reaches every subscriber of that channel on the
 * main thread. EventBus and MessageBus are its two instances, one per message type.
 */
public abstract class ChannelBus<M> {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Subscriber<M>> subscribers = new CopyOnWriteArrayList<>();

    public interface Listener<M> {
        void onMessage(int channel, M message);
    }

    private static final class Subscriber<M> {
        final int channel;
        final Listener<M> listener;

        Subscriber(int channel, Listener<M> listener) {
            this.channel = channel;
            this.listener = listener;
        }
    }

    public void subscribe(int channel, Listener<M> listener) {
        subscribers.add(new Subscriber<>(channel, listener));
    }

    public void unsubscribe(Listener<M> listener) {
        for (Subscriber<M> s : subscribers) {
            if (s.listener == listener) subscribers.remove(s);
        }
    }

    public void post(final int channel, final M message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Subscriber<M> s : subscribers) {
                    if (s.channel == channel) s.listener.onMessage(channel, message);
                }
            }
        });
    }

    public void clear() {
        subscribers.clear();
    }
}
