/*
 * Adapts an RxJava 1 observable to the rxcore Observable API. Each subscribe variant forwards to
 * the wrapped rx.Observable, picks which threads the work and the delivery run on, and returns the
 * resulting rx.Subscription behind the rxcore Subscription interface. Observers are wrapped so
 * that a null item, or an exception thrown while handling an item, ends the subscription and is
 * reported through onError instead of escaping into the stream.
 */
package com.jaltalor.wrapper.rx;

import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.functions.Action1;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ObservableImpl<T> extends Observable<T> {
    private final rx.Observable observable;

    public ObservableImpl(rx.Observable observable) {
        this.observable = observable;
    }

    @Override
    public Subscription subscribe(Observer<? super T> observer) {
        // No scheduler is applied, so the observer runs on whatever thread the source emits from.
        rx.Subscription subscription = observable.subscribe(new SubscriberWrapper(observer));
        return new SubscriptionWrapper(subscription);
    }

    @Override
    public Subscription subscribe(Action1<? super T> action) {
        // Items are moved to the Android main thread before the action runs, and only items reach
        // the action because the wrapper forwards nothing for completion or errors.
        rx.Subscription subscription = observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1Wrapper<T>(action));
        return new SubscriptionWrapper(subscription);
    }

    @Override
    public Subscription subscribeOnMainUI(Observer<? super T> observer) {
        // subscribeOn runs the source's subscription work on the io pool, while observeOn hands
        // every signal back to the main thread, so a blocking source does not hold up the UI.
        rx.Subscription subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberWrapper(observer));
        return new SubscriptionWrapper(subscription);
    }

    private static class SubscriptionWrapper implements Subscription {
        private final rx.Subscription subscription;

        public SubscriptionWrapper(rx.Subscription subscription) {
            this.subscription = subscription;
        }

        @Override
        public boolean isUnsubscribed() {
            return subscription.isUnsubscribed();
        }

        @Override
        public void unsubscribe() {
            subscription.unsubscribe();
        }
    }

    private static class SubscriberWrapper<T> extends Subscriber<T> {
        private final Observer<T> observer;

        public SubscriberWrapper(Observer<T> observer) {
            this.observer = observer;
        }

        @Override
        public void onCompleted() {
            observer.onCompleted();
        }

        @Override
        public void onError(Throwable e) {
            observer.onError(e);
        }

        @Override
        public void onNext(T o) {
            // A null item stops the stream: unsubscribing first stops upstream from producing
            // more, and the null is then reported to the observer as an error.
            if (null == o) {
                unsubscribe();
                onError(new RuntimeException("rx onNext() data is null!"));
                return;
            }
            try {
                observer.onNext(o);
            } catch (Exception e) {
                unsubscribe();
                onError(e);
            }
        }
    }

    private static class Action1Wrapper<T> implements rx.functions.Action1<T> {
        private final Action1 action;

        public Action1Wrapper(Action1 action) {
            this.action = action;
        }

        @Override
        public void call(T o) {
            action.call(o);
        }
    }
}
