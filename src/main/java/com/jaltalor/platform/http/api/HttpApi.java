/*
 * Shares one OkHttpClient and one Gson across all calls. get builds the url from the stored host,
 * performs a blocking call and parses the JSON body. request wraps get in an Observable, and the
 * LoginApi, UserApi and BabyApi groups build their queries with query() and go through request.
 * Because get blocks on the network, Android does not allow it on the main thread.
 */
package com.jaltalor.platform.http.api;

import android.content.Context;

import com.google.gson.Gson;
import com.jaltalor.platform.http.bean.response.BabyInfoResponse;
import com.jaltalor.platform.http.bean.response.login.StateResponse;
import com.jaltalor.platform.http.bean.response.user.ProfileResponse;
import com.jaltalor.platform.utils.AppInfo;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.functions.Func1;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The platform's content server: GET requests under {@link #getBaseUrl()}/jaltalor/, JSON replies.
 * The server address is the SDK preference "api_host" ("host:port" or a url).
 */
public final class HttpApi {

    /**
     * 10 s to connect and 15 s to read; a single client lets all calls share its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private static final Gson gson = new Gson();

    private HttpApi() {
    }

    public static String getBaseUrl() {
        Context context = AppInfo.getContext();
        // With no context, or no stored host, the built-in default host is used.
        String host = context == null ? null
                : context.getSharedPreferences("jaltalor_platform", Context.MODE_PRIVATE).getString("api_host", null);
        if (host == null || host.isEmpty()) {
            host = "https://api.ximalayaos.com";
        }
        return host.startsWith("http") ? host : "http://" + host;
    }

    /**
     * Blocking GET of /jaltalor/{path} with the given query, parsed into type.
     */
    public static <T> T get(String path, Map<String, String> query, Type type) throws IOException {
        HttpUrl base = HttpUrl.parse(getBaseUrl() + "/jaltalor/" + path);
        // HttpUrl.parse returns null for a malformed url, and that case becomes an IOException
        // like other failures.
        if (base == null) throw new IOException("bad url " + path);
        HttpUrl.Builder url = base.newBuilder();
        if (query != null) {
            for (Map.Entry<String, String> e : query.entrySet()) {
                // Entries with a null value are left out of the url; the builder percent-encodes
                // keys and values.
                if (e.getValue() != null) url.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        // try-with-resources closes the response, returning its connection to the pool even when
        // parsing throws.
        try (Response response = client.newCall(new Request.Builder().url(url.build()).build()).execute()) {
            // Any non-2xx status is an IOException, and the body is not parsed.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " " + path);
            }
            return gson.fromJson(response.body().charStream(), type);
        }
    }

    /**
     * Defers the blocking get into Observable.create, rethrowing an IOException unchecked because
     * Func1.call cannot throw it.
     */
    static <T> Observable<T> request(final String path, final Map<String, String> query, final Class<T> type) {
        return Observable.create(new Func1<Void, T>() {
            @Override
            public T call(Void aVoid) {
                try {
                    return get(path, query, type);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * Pairs consecutive arguments as key and value, in order; an odd last argument is dropped, so
     * ("a", "1", "b") gives {a=1}.
     */
    static Map<String, String> query(String... pairs) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Each call returns a new group object that holds no state.
     */
    public static LoginApi loginApi() {
        return new LoginApi();
    }

    public static UserApi userApi() {
        return new UserApi();
    }

    public static BabyApi babyApi() {
        return new BabyApi();
    }

    public static final class LoginApi {
        /**
         * The OAuth state for a login started on this device.
         */
        public Observable<StateResponse> getState(String deviceId, String appKey, String displayInfo) {
            return request("login/state", query("deviceId", deviceId, "appKey", appKey, "displayInfo", displayInfo), StateResponse.class);
        }
    }

    public static final class UserApi {
        public Observable<ProfileResponse> profileUserInfo(int clientOsType, String deviceId, String uid, String accessToken) {
            return request("user/profile", query("clientOsType", String.valueOf(clientOsType), "deviceId", deviceId,
                    "uid", uid, "accessToken", accessToken), ProfileResponse.class);
        }
    }

    public static final class BabyApi {
        public Observable<BabyInfoResponse> getBabyInfo(String uid) {
            return request("baby/info", query("uid", uid), BabyInfoResponse.class);
        }
    }
}
