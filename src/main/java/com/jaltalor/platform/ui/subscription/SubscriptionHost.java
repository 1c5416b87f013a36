package com.jaltalor.platform.ui.subscription;

import com.jaltalor.rxcore.Subscription;

/**
 * A screen that ends its requests' subscriptions when it goes.
 */
public interface SubscriptionHost {
    void addSubscription(Subscription subscription);
}
