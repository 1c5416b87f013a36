/*
 * Fetches the categories with a GET of category/list that passes no query map, and hands the
 * parsed Category list to an XmlyCategory.CategoryListCallback, or the error text on failure.
 */
package com.jaltalor.platform.sdk.category;

import com.jaltalor.platform.http.bean.response.BaseResponse;
import com.jaltalor.platform.sdk.XmlyRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The category list (GET /jaltalor/category/list).
 */
public final class CategoryListRequest {

    static class ListResponse extends BaseResponse {
        Result result;

        static class Result {
            List<Category> categories;
        }
    }

    public XmlyRequest request(final XmlyCategory.CategoryListCallback callback) {
        return XmlyRequest.get("category/list", null, ListResponse.class, new XmlyRequest.Result<ListResponse>() {
            @Override
            public void onSuccess(ListResponse response) {
                // A missing result or category list is passed on as an empty list, never null.
                callback.onCategoryListCallback(response.result == null || response.result.categories == null
                        ? new ArrayList<Category>() : response.result.categories);
            }

            @Override
            public void onFailure(String msg) {
                callback.onCategoryListFailure(msg);
            }
        });
    }
}
