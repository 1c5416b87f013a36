/*
 * One-argument function from T to R, independent of the RxJava version.
 */
package com.jaltalor.rxcore.functions;

public interface Func1<T, R> {
    R call(T t);
}
