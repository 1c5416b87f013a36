package com.jaltalor.rxcore;

import com.jaltalor.rxcore.functions.Func1;

import java.util.concurrent.TimeUnit;

/**
 * The factory side of Observable, provided by the RxJava 1 or RxJava 2 wrapper.
 */
public interface StaticObservable {
    <T> Observable<T> create(Func1<Void, T> func1);

    RxBus createRxBus();

    Observable<Long> interval(long initialDelay, long period, TimeUnit unit);
}
