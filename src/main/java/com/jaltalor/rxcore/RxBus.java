package com.jaltalor.rxcore;

/**
 * An event bus on Rx: posted events go to every subscriber of their type.
 */
public interface RxBus {
    void post(Object event);

    <T> Observable<T> toObservable(Class<T> eventType);
}
