// Stand-in for RxVolley 1.1.x (com.kymjs.rxvolley) RxVolley: post(url, params, callback). The JSON body is POSTed
// with OkHttp on its own threads; the body of a 2xx answer goes to onSuccess, anything else to onFailure, both on the
// main thread.
package com.kymjs.rxvolley;

import android.os.Handler;
import android.os.Looper;

import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class RxVolley {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static OkHttpClient client;

    private RxVolley() {
    }

    public static void post(String url, HttpParams params, final HttpCallback callback) {
        String json = params == null || params.getJsonParams() == null ? "" : params.getJsonParams();
        Request request;
        try {
            request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        } catch (IllegalArgumentException e) {
            deliverFailure(callback, -1, String.valueOf(e.getMessage()));
            return;
        }
        // Requests go out on one shared OkHttpClient with OkHttp's defaults, unlike RxVolley,
        // which runs them through its own Volley-style request queue over HttpURLConnection unless
        // another stack is configured.
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(callback, -1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final int code = response.code();
                    final String body = response.body() == null ? "" : response.body().string();
                    if (response.isSuccessful()) {
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSuccess(body);
                                }
                            }
                        });
                    } else {
                        deliverFailure(callback, code, body);
                    }
                } catch (IOException e) {
                    deliverFailure(callback, -1, String.valueOf(e.getMessage()));
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliverFailure(final HttpCallback callback, final int code, final String message) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }
        });
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
