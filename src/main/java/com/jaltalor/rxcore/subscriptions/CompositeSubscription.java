/*
 * Gathers subscriptions so one unsubscribe call ends them all, and all methods lock on the
 * instance. Once ended it stays ended, and any subscription added afterwards is ended at once
 * instead of being stored.
 */
package com.jaltalor.rxcore.subscriptions;

import com.jaltalor.rxcore.Subscription;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds subscriptions so they can be ended together.
 */
public final class CompositeSubscription implements Subscription {

    private final List<Subscription> subscriptions = new ArrayList<>();
    private boolean unsubscribed;

    /**
     * A null argument is ignored. The same subscription added twice is stored twice and so is
     * unsubscribed twice.
     */
    public synchronized void add(Subscription s) {
        if (s == null) return;
        if (unsubscribed) {
            s.unsubscribe();
        } else {
            subscriptions.add(s);
        }
    }

    public synchronized boolean hasSubscriptions() {
        return !unsubscribed && !subscriptions.isEmpty();
    }

    @Override
    public synchronized void unsubscribe() {
        unsubscribed = true;
        for (Subscription s : subscriptions) {
            s.unsubscribe();
        }
        // Clearing drops the references, so ended subscriptions are no longer held here.
        subscriptions.clear();
    }

    @Override
    public synchronized boolean isUnsubscribed() {
        return unsubscribed;
    }
}
