/*
 * Adapts an RxJava 2 observable to the rxcore Observable API. Unlike the RxJava 1 adapter, a
 * single SubscriberWrapper object is both the io.reactivex Observer passed to subscribe and the
 * rxcore Subscription returned to the caller. It captures the Disposable in onSubscribe and uses
 * it for isUnsubscribed and unsubscribe. Null items and exceptions thrown by the observer end the
 * subscription and are passed to onError.
 */
package com.jaltalor.wrapper.rx2;

import android.util.Log;

import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.functions.Action1;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ObservableImpl<T> extends Observable<T>{
	private final io.reactivex.Observable observable;

	public ObservableImpl(io.reactivex.Observable observable) {
		this.observable = observable;
	}

	@Override
	public Subscription subscribe(Observer<? super T> observer) {
		SubscriberWrapper wrapper = new SubscriberWrapper<>(observer);
		observable.subscribe(wrapper);
		return wrapper;
	}

	@Override
	public Subscription subscribe(final Action1<? super T> action) {
		// The action receives only items: completion is ignored and errors are logged with the tag
		// rxCore, so a failing stream ends quietly.
		SubscriberWrapper wrapper = new SubscriberWrapper<>(new Observer<T>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				Log.w("rxCore", "subscribe() action error", e);
			}

			@Override
			public void onNext(T t) {
				action.call(t);
			}
		});
		observable.observeOn(AndroidSchedulers.mainThread()).subscribe(wrapper);
		return wrapper;
	}

	@Override
	public Subscription subscribeOnMainUI(Observer<? super T> observer) {
		SubscriberWrapper wrapper = new SubscriberWrapper<>(observer);
		// Source work runs on the io pool and every signal is delivered on the main thread.
		observable.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(wrapper);
		return wrapper;
	}

	private static class SubscriberWrapper<T> implements Subscription, io.reactivex.Observer<T> {
		private final Observer<T> observer;
		/**
		 * Set by onSubscribe and null until then; the RxJava 2 Observer contract has the source
		 * call onSubscribe before any other signal.
		 */
		private Disposable disposable;

		public SubscriberWrapper(Observer<T> observer) {
			this.observer = observer;
		}

		@Override
		public boolean isUnsubscribed() {
			// Before onSubscribe has run, this returns false, and unsubscribe below does nothing
			// in that window.
			return disposable != null ? disposable.isDisposed() : false;
		}

		@Override
		public void onComplete() {
			observer.onCompleted();
		}

		@Override
		public void onError(Throwable e) {
			observer.onError(e);
		}

		@Override
		public void onNext(T o) {
			// Same rule as the RxJava 1 wrapper: a null item disposes the subscription and is
			// reported to the observer as an error.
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

		@Override
		public void onSubscribe(Disposable d) {
			disposable = d;
		}

		@Override
		public void unsubscribe() {
			if (disposable != null) {
				disposable.dispose();
			}
		}
	}
}
