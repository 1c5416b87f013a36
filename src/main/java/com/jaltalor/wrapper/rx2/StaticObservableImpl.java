/*
 * Builds rxcore observables from RxJava 2 sources, each wrapped in ObservableImpl: a deferred
 * single value, a type-filtering event bus, and a timer on the Android main thread.
 */
package com.jaltalor.wrapper.rx2;

import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.StaticObservable;
import com.jaltalor.rxcore.functions.Func1;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

/**
 * The rxcore factory on RxJava 2.
 */
public class StaticObservableImpl implements StaticObservable {

    @Override
    public <T> Observable<T> create(final Func1<Void, T> func1) {
        // fromCallable runs func1 only on subscription, once per subscriber, and passes null as
        // the Void argument. A thrown exception, or a null result (RxJava 2 carries no null
        // items), reaches subscribers as onError.
        return new ObservableImpl<>(io.reactivex.Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() {
                return func1.call(null);
            }
        }));
    }

    @Override
    public com.jaltalor.rxcore.RxBus createRxBus() {
        // Each call makes a new, separate bus, and subscribers get only the events posted after
        // they subscribe.
        final PublishSubject<Object> bus = PublishSubject.create();
        return new com.jaltalor.rxcore.RxBus() {
            @Override
            public void post(Object event) {
                bus.onNext(event);
            }

            @Override
            public <T> Observable<T> toObservable(Class<T> eventType) {
                return new ObservableImpl<>(bus.ofType(eventType));
            }
        };
    }

    @Override
    public Observable<Long> interval(long initialDelay, long period, TimeUnit unit) {
        // Emits 0, 1, 2, and so on: the first after initialDelay, then one every period, all on
        // the main thread.
        return new ObservableImpl<>(io.reactivex.Observable.interval(initialDelay, period, unit, AndroidSchedulers.mainThread()));
    }
}
