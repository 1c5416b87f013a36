/*
 * Loads a category's albums one page at a time: the public request starts at page 1, and each
 * successful response wraps its paging totals in an XmlyPage whose Runnable fetches the following
 * page with the same category and callback. Each next-page call is thus chained from the previous
 * response rather than tracked in a field.
 */
package com.jaltalor.platform.sdk.category;

import com.jaltalor.platform.http.bean.response.BaseResponse;
import com.jaltalor.platform.sdk.XmlyAlbum;
import com.jaltalor.platform.sdk.XmlyPage;
import com.jaltalor.platform.sdk.XmlyRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A category's albums, page by page (GET /jaltalor/category/albums).
 */
public final class MetadataAlbumRequest {

    static class AlbumsResponse extends BaseResponse {
        Result result;

        static class Result {
            List<XmlyAlbum> albums;
            int totalCount;
            int totalPage;
            int currentPage;
        }
    }

    public XmlyRequest request(Category category, XmlyCategory.MetadataAlbumCallback callback) {
        return request(category, 1, callback);
    }

    /**
     * Sends categoryId and the page number; category must be non-null because its id is read right
     * away.
     */
    private XmlyRequest request(final Category category, int pageNo, final XmlyCategory.MetadataAlbumCallback callback) {
        Map<String, String> query = new LinkedHashMap<>();
        query.put("categoryId", category.getId());
        query.put("page", String.valueOf(pageNo));
        return XmlyRequest.get("category/albums", query, AlbumsResponse.class, new XmlyRequest.Result<AlbumsResponse>() {
            @Override
            public void onSuccess(AlbumsResponse response) {
                final AlbumsResponse.Result r = response.result;
                if (r == null) {
                    // Without a result the callback gets an empty list and a zero page with no
                    // next-page action.
                    callback.onMetadataAlbumSuccess(new ArrayList<XmlyAlbum>(), new XmlyPage(0, 0, 0, null));
                    return;
                }
                XmlyPage page = new XmlyPage(r.totalCount, r.totalPage, r.currentPage, new Runnable() {
                    @Override
                    public void run() {
                        // The next page number comes from the server's currentPage, e.g.
                        // currentPage 3 requests page 4, whatever pageNo was sent.
                        request(category, r.currentPage + 1, callback);
                    }
                });
                callback.onMetadataAlbumSuccess(r.albums == null ? new ArrayList<XmlyAlbum>() : r.albums, page);
            }

            @Override
            public void onFailure(String msg) {
                callback.onMetadataAlbumFailure(msg);
            }
        });
    }
}
