/*
 * Builds the query from the page loader's state and the stored app key, runs a blocking
 * HttpApi.get inside an Observable, and reports the outcome to ResultCallback. The loader's
 * refresh flag and next page are read before the request, and the loader is advanced with
 * onPageLoaded only after a reply with ret 0. A failed request therefore leaves the loader where
 * it was. Each execute call starts one request and returns its Subscription.
 */
package com.jaltalor.platform.h.b;

import android.app.Application;

import com.jaltalor.platform.g.AccountUtils;
import com.jaltalor.platform.http.api.HttpApi;
import com.jaltalor.platform.http.bean.dynamicpage.Channel;
import com.jaltalor.platform.http.bean.response.BaseResponse;
import com.jaltalor.platform.ui.f.PageLoader;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.functions.Func1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The channel list of the dynamic page (GET /jaltalor/dynamicpage/channels), counted as a visit of
 * the page that asks (pageName). The result arrives on the main thread.
 */
public class StatisticsRequest {

    private final PageLoader pageLoader;
    private final Application application;
    private final String pageName;
    private final ResultCallback callback;

    public StatisticsRequest(PageLoader pageLoader, Application application, String pageName, ResultCallback callback) {
        this.pageLoader = pageLoader;
        this.application = application;
        this.pageName = pageName;
        this.callback = callback;
    }

    /**
     * Receives either the channels together with the loader's page counts, or a message; refresh
     * tells which kind of load it answers.
     */
    public interface ResultCallback {
        void showSuccessView(ArrayList<Channel> channelList, boolean refresh, int mRefreshPageCount, int mLoadMorePageCount, String errorInfo);

        void showErrorView(String errorInfo, boolean refresh);
    }

    /**
     * Gson target for the reply; result or its channels may be absent from the JSON.
     */
    static class ChannelsResponse extends BaseResponse {
        Result result;

        static class Result {
            ArrayList<Channel> channels;
        }
    }

    public Subscription execute() {
        // Captured now so the callback reports the mode this request was made in, even if the
        // loader changes before the reply arrives.
        final boolean refresh = pageLoader.isRefresh();
        final Map<String, String> query = new LinkedHashMap<>();
        query.put("pageName", pageName);
        query.put("page", String.valueOf(pageLoader.getNextPage()));
        // Without an application the appKey parameter is sent empty rather than left out.
        query.put("appKey", application == null ? "" : AccountUtils.getInstance(application).getAppKey());
        return Observable.create(new Func1<Void, ChannelsResponse>() {
            @Override
            public ChannelsResponse call(Void aVoid) {
                try {
                    return HttpApi.get("dynamicpage/channels", query, ChannelsResponse.class);
                } catch (IOException e) {
                    // Func1.call declares no checked exception, so the IOException is rethrown
                    // unchecked.
                    throw new RuntimeException(e);
                }
            }
        }).subscribeOnMainUI(new Observer<ChannelsResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Every failure here gets the same fixed message, not the exception text.
                callback.showErrorView("网络异常，请稍后再试", refresh);
            }

            @Override
            public void onNext(ChannelsResponse response) {
                if (!response.isSuccess()) {
                    callback.showErrorView(response.getMsg(), refresh);
                    return;
                }
                pageLoader.onPageLoaded();
                // A missing result or channel list becomes an empty list, so showSuccessView never
                // receives null channels.
                ArrayList<Channel> channels = response.result == null || response.result.channels == null
                        ? new ArrayList<Channel>() : response.result.channels;
                callback.showSuccessView(channels, refresh, pageLoader.getRefreshPageCount(), pageLoader.getLoadMorePageCount(), null);
            }
        });
    }
}
