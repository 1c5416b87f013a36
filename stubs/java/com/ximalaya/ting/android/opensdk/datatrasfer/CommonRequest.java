// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android.opensdk) CommonRequest. The vendor's content server
// is not reachable here; each data call is an HTTP GET of JSON from a base URL. init takes it from the app's server
// setting (SharedPreferences file "config", string "server_address" = host:httpPort:socketPort) as
// http://host:httpPort/opensdk. Without the setting there is none:
//   getAlbumList      GET {base}/albums/list        -> {"albums":[Album...],"total_count":n}
//   getTracks         GET {base}/albums/browse      -> {"tracks":[Track...],"total_count":n}
//   getSearchedTracks GET {base}/search/tracks      -> {"tracks":[Track...],"total_count":n}
//   getHotWords       GET {base}/search/hot_words   -> {"hot_words":[{"search_word":..}]}
//   getTags           GET {base}/tags/list          -> {"tags":[{"tag_name":..}]}
// The request's params go in the query string. Answers come on the main thread: onSuccess with the parsed model for a
// 2xx JSON answer, otherwise onError (HTTP status, or -1 for no base URL, a network failure or unreadable JSON).
// Field names of the models are given in their own files.
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.tag.TagList;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.model.word.HotWordList;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class CommonRequest {

    private static final int ERROR_LOCAL = -1;
    private static final CommonRequest INSTANCE = new CommonRequest();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();
    private static volatile String baseUrl;
    private static OkHttpClient client;

    private Context context;
    private String appSecret;

    private CommonRequest() {
    }

    public static CommonRequest getInstanse() {
        return INSTANCE;
    }

    public void init(Context context, String appSecret) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appSecret = appSecret;
        String address = this.context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("server_address", null);
        String[] parts = address == null ? new String[0] : address.trim().split(":");
        if (parts.length == 3) {
            setBaseUrl("http://" + parts[0] + ":" + parts[1] + "/opensdk");
        }
    }

    /** Where the content JSON is fetched from, e.g. "http://127.0.0.1:18080/opensdk"; null turns requests off. */
    private static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static void getAlbumList(Map<String, String> params, IDataCallBack<AlbumList> callback) {
        get("/albums/list", params, AlbumList.class, callback);
    }

    public static void getTracks(Map<String, String> params, IDataCallBack<TrackList> callback) {
        get("/albums/browse", params, TrackList.class, callback);
    }

    public static void getSearchedTracks(Map<String, String> params, IDataCallBack<SearchTrackList> callback) {
        get("/search/tracks", params, SearchTrackList.class, callback);
    }

    public static void getHotWords(Map<String, String> params, IDataCallBack<HotWordList> callback) {
        get("/search/hot_words", params, HotWordList.class, callback);
    }

    public static void getTags(Map<String, String> params, IDataCallBack<TagList> callback) {
        get("/tags/list", params, TagList.class, callback);
    }

    private static <T> void get(String path, Map<String, String> params, final Class<T> type,
                                final IDataCallBack<T> callback) {
        String base = baseUrl;
        HttpUrl url = base == null ? null : HttpUrl.parse(trimSlash(base) + path);
        if (url == null) {
            deliverError(callback, ERROR_LOCAL, "no content server set");
            return;
        }
        HttpUrl.Builder builder = url.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder().url(builder.build()).get().build();
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, ERROR_LOCAL, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        deliverError(callback, response.code(), body);
                        return;
                    }
                    final T result;
                    try {
                        result = GSON.fromJson(body, type);
                    } catch (RuntimeException e) {
                        deliverError(callback, ERROR_LOCAL, "unreadable answer: " + e.getMessage());
                        return;
                    }
                    if (result == null) {
                        deliverError(callback, ERROR_LOCAL, "empty answer");
                        return;
                    }
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (IOException e) {
                    deliverError(callback, ERROR_LOCAL, String.valueOf(e.getMessage()));
                } finally {
                    response.close();
                }
            }
        });
    }

    private static String trimSlash(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    private static void deliverError(final IDataCallBack<?> callback, final int code, final String message) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, message);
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
