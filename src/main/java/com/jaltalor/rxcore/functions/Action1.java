/*
 * One-argument callback that returns nothing, independent of the RxJava version.
 */
package com.jaltalor.rxcore.functions;

public interface Action1<T> {
    void call(T t);
}
