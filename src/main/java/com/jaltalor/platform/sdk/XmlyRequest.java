/*
 * Wraps an asynchronous GET through HttpApi in a cancellable handle. The Observable runs the call
 * and delivers the typed response through subscribeOnMainUI, and the observer turns it into
 * onSuccess or onFailure. The handle's Subscription lets callers cancel the request and check
 * whether it was cancelled.
 */
package com.jaltalor.platform.sdk;

import com.jaltalor.platform.common.utils.NotProguard;
import com.jaltalor.platform.http.api.HttpApi;
import com.jaltalor.platform.http.bean.response.BaseResponse;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.functions.Func1;

import java.io.IOException;
import java.util.Map;

/**
 * A data-mode request in flight; cancel() drops its result.
 */
@NotProguard
public final class XmlyRequest {

    private final Subscription subscription;

    private XmlyRequest(Subscription subscription) {
        this.subscription = subscription;
    }

    public void cancel() {
        subscription.unsubscribe();
    }

    public boolean isCanceled() {
        return subscription.isUnsubscribed();
    }

    public interface Result<T extends BaseResponse> {
        void onSuccess(T response);

        void onFailure(String msg);
    }

    /**
     * GET /jaltalor/{path}; the result arrives on the main thread.
     */
    public static <T extends BaseResponse> XmlyRequest get(final String path, final Map<String, String> query,
                                                           final Class<T> type, final Result<T> result) {
        return new XmlyRequest(Observable.create(new Func1<Void, T>() {
            @Override
            public T call(Void aVoid) {
                try {
                    return HttpApi.get(path, query, type);
                } catch (IOException e) {
                    // The IOException is wrapped in a RuntimeException, which keeps it as the
                    // cause.
                    throw new RuntimeException(e);
                }
            }
        }).subscribeOnMainUI(new Observer<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Every error, whatever its cause, gives the caller the same fixed message.
                result.onFailure("网络异常，请稍后再试");
            }

            @Override
            public void onNext(T response) {
                // A parsed response can still be a failure: when isSuccess is false, the server's
                // own msg is passed to onFailure instead.
                if (response.isSuccess()) {
                    result.onSuccess(response);
                } else {
                    result.onFailure(response.getMsg());
                }
            }
        }));
    }
}
