/*
 * Fetches an album and one page of its tracks and hands them to an AlbumDetailPage. request starts
 * at page 1, and each success builds an XmlyPage whose Runnable repeats the request for
 * currentPage + 1, so every page reaches the same page callback. Missing album data, network
 * errors and server failures all end in onPageFailure.
 */
package com.jaltalor.platform.sdk.b;

import com.jaltalor.platform.http.bean.response.BaseResponse;
import com.jaltalor.platform.sdk.AlbumCore;
import com.jaltalor.platform.sdk.XmlyAlbum;
import com.jaltalor.platform.sdk.XmlyPage;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.XmlyResource;
import com.jaltalor.platform.sdk.XmlyTrack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An album with its tracks, page by page (GET /jaltalor/album/detail); XmlyPage.loadNextPage asks
 * for the next page with the same callback.
 */
public final class AlbumDetailRequest {

    private final XmlyResource.AlbumDetailPage page;

    public AlbumDetailRequest(XmlyResource.AlbumDetailPage page) {
        this.page = page;
    }

    /**
     * Mirrors the shape of the response, so the field names must match the response's keys.
     */
    static class DetailResponse extends BaseResponse {
        Result result;

        static class Result {
            XmlyAlbum album;
            List<XmlyTrack> tracks;
            int totalCount;
            int totalPage;
            int currentPage;
        }
    }

    public XmlyRequest request(AlbumCore albumCore) {
        return request(albumCore, 1);
    }

    private XmlyRequest request(final AlbumCore albumCore, int pageNo) {
        // The insertion order keeps the query parameters as albumId, type, page.
        Map<String, String> query = new LinkedHashMap<>();
        query.put("albumId", albumCore.getAlbumId());
        query.put("type", String.valueOf(albumCore.getType()));
        query.put("page", String.valueOf(pageNo));
        return XmlyRequest.get("album/detail", query, DetailResponse.class, new XmlyRequest.Result<DetailResponse>() {
            @Override
            public void onSuccess(DetailResponse response) {
                final DetailResponse.Result r = response.result;
                if (r == null || r.album == null) {
                    // A success response without a result or an album is still reported as a
                    // failure, with a fixed message.
                    page.onPageFailure("专辑不存在");
                    return;
                }
                // Attaches the request's AlbumCore, so the album the page receives carries the id
                // and type that were asked for.
                r.album.setAlbumCore(albumCore);
                XmlyPage xmlyPage = new XmlyPage(r.totalCount, r.totalPage, r.currentPage, new Runnable() {
                    @Override
                    public void run() {
                        // Example: once page 2 has arrived, loading the next page asks for page 3
                        // with the same albumCore.
                        request(albumCore, r.currentPage + 1);
                    }
                });
                // Null tracks become an empty list, so the page never receives null.
                page.onPageSuccess(r.album, r.tracks == null ? new ArrayList<XmlyTrack>() : r.tracks, xmlyPage);
            }

            @Override
            public void onFailure(String msg) {
                page.onPageFailure(msg);
            }
        });
    }
}
