/*
 * Posts go into one shared subject, and each typed view passes on only the events that are
 * instances of its type, cast to that type.
 */
package com.jaltalor.wrapper.rx;

import com.jaltalor.rxcore.Observable;

import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * The rxcore bus on RxJava 1.
 */
public class RxBus implements com.jaltalor.rxcore.RxBus {

    /**
     * Serialized so that posts from several threads reach subscribers one at a time.
     */
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    @Override
    public void post(Object event) {
        bus.onNext(event);
    }

    @Override
    public <T> Observable<T> toObservable(Class<T> eventType) {
        return new ObservableImpl<>(bus.ofType(eventType));
    }
}
