/*
 * Handle for ending a subscription and asking whether it has ended.
 */
package com.jaltalor.rxcore;

public interface Subscription {
    void unsubscribe();

    boolean isUnsubscribed();
}
