/*
 * Supplies factory methods that build rxcore observables on top of RxJava 1, each wrapped in this
 * package's ObservableImpl. create turns a plain function into a one-shot stream, interval
 * produces a timer that ticks on the Android main thread, and createRxBus builds a new RxBus on
 * every call.
 */
package com.jaltalor.wrapper.rx;

import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.StaticObservable;
import com.jaltalor.rxcore.functions.Func1;

import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class StaticObservableImpl implements StaticObservable {
    @Override
    public <T> Observable<T> create(final Func1<Void, T> func1) {
        rx.Observable observable = rx.Observable.create(new rx.Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                // Emits one null placeholder and then completes. The map below replaces the
                // placeholder with func1's result, so the subscriber sees one value followed by
                // completion, or an error if func1 throws.
                try {
                    subscriber.onStart();
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).map(new rx.functions.Func1<T, T>() {
            @Override
            public T call(T o) {
                // func1 runs once per subscription, at the moment the placeholder passes through.
                // If it returns null, the ObservableImpl subscriber wrapper turns that into an
                // error.
                return func1.call(null);
            }
        });
        return new ObservableImpl<>(observable);
    }

    @Override
    public com.jaltalor.rxcore.RxBus createRxBus() {
        return new RxBus();
    }

    @Override
    public Observable<Long> interval(long initialDelay, long period, TimeUnit unit) {
        // Emits 0, 1, 2 and so on, the first after initialDelay and then one every period, all on
        // the main thread; for example (1000, 500, MILLISECONDS) gives 0 at 1 s and 1 at 1.5 s.
        rx.Observable observable = rx.Observable.interval(initialDelay, period, unit, AndroidSchedulers.mainThread());
        return new ObservableImpl<>(observable);
    }
}
