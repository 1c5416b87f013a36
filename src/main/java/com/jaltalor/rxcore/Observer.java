package com.jaltalor.rxcore;

/**
 * Receives an Observable's items, whichever RxJava runs underneath.
 */
public interface Observer<T> {
    void onCompleted();

    void onError(Throwable e);

    void onNext(T t);
}
