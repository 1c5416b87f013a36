/*
 * Builds the query for the track/urls GET from the caller's track ids and album context, sends it
 * through XmlyRequest.get and hands the parsed XmlyAudioUrl list or the error text to a
 * GetBurl.BatchAudioUrlCallback. UrlResponse mirrors the JSON body so the parser can fill it.
 */
package com.jaltalor.platform.sdk.burl;

import android.text.TextUtils;

import com.jaltalor.platform.http.bean.response.BaseResponse;
import com.jaltalor.platform.sdk.XmlyAudioUrl;
import com.jaltalor.platform.sdk.XmlyRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Play urls for tracks (GET /jaltalor/track/urls). For a paid album the server answers only when
 * the signed-in user bought it.
 */
public final class AudioUrlRequest {

    static class UrlResponse extends BaseResponse {
        Result result;

        static class Result {
            List<XmlyAudioUrl> urls;
        }
    }

    public XmlyRequest request(String[] trackIds, boolean isPaid, GetBurl.PlayDeviceType playDeviceType,
                               String albumId, String trackId, final GetBurl.BatchAudioUrlCallback callback) {
        Map<String, String> query = new LinkedHashMap<>();
        // Ids are joined with commas, e.g. {"7","9"} becomes "7,9"; an empty array gives an empty
        // string.
        query.put("ids", TextUtils.join(",", trackIds));
        query.put("isPaid", String.valueOf(isPaid));
        // A null device type falls back to Phone's value, so the parameter is always sent.
        query.put("deviceType", String.valueOf(playDeviceType == null ? GetBurl.PlayDeviceType.Phone.getValue() : playDeviceType.getValue()));
        query.put("albumId", albumId);
        query.put("trackId", trackId);
        return XmlyRequest.get("track/urls", query, UrlResponse.class, new XmlyRequest.Result<UrlResponse>() {
            @Override
            public void onSuccess(UrlResponse response) {
                // A missing result or url list is passed on as an empty list, so the callback
                // never gets null on success.
                callback.onBatchAudioUrlSuccess(response.result == null || response.result.urls == null
                        ? new ArrayList<XmlyAudioUrl>() : response.result.urls);
            }

            @Override
            public void onFailure(String msg) {
                callback.onBatchAudioUrlFailure(msg);
            }
        });
    }
}
