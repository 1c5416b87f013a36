/*
 * Abstract stream type whose subscribe methods are left to implementations. Each static factory
 * first calls checkStaticObservable, which on first use picks a backend from the RxJava generation
 * found on the classpath and caches it in a static field for later calls.
 */
package com.jaltalor.rxcore;

import android.util.Log;

import com.jaltalor.util.ClassUtil;
import com.jaltalor.rxcore.functions.Action1;
import com.jaltalor.rxcore.functions.Func1;

import java.util.concurrent.TimeUnit;

public abstract class Observable<T> {

    public abstract Subscription subscribe(Observer<? super T> observer);

    public abstract Subscription subscribe(Action1<? super T> next);

    public abstract Subscription subscribeOnMainUI(final Observer<? super T> observer);

    private static StaticObservable staticObservable;

    private static void checkStaticObservable() {
        // Detection runs only while nothing is cached. RxJava 1 is checked before RxJava 2, so if
        // both are present the 1.x wrapper is used.
        if (staticObservable == null) {
            if (ClassUtil.classExists("rx.Observable")) {
                staticObservable = new com.jaltalor.wrapper.rx.StaticObservableImpl();
            } else if (ClassUtil.classExists("io.reactivex.Observable")) {
                staticObservable = new com.jaltalor.wrapper.rx2.StaticObservableImpl();
            } else {
                // Nothing is cached on this path, so each later factory call repeats the lookup,
                // logs again and throws again.
                RuntimeException exception = new RuntimeException("RxJava not exist. please setting 1.xx or 2.xx version.");
                Log.e("JaltalorPlatformTAG", "RxCore checkStaticObservable()", exception);
                throw exception;
            }
        }
    }

    public static Observable<Long> interval(long initialDelay, long period, TimeUnit unit) {
        checkStaticObservable();
        return staticObservable.interval(initialDelay, period, unit);
    }

    public static RxBus createRxBus() {
        checkStaticObservable();
        return staticObservable.createRxBus();
    }

    public static <T> Observable<T> create(Func1<Void, T> subscriber) {
        checkStaticObservable();
        return staticObservable.create(subscriber);
    }
}
