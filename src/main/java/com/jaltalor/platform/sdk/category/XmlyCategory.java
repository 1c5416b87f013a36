/*
 * Callback contracts for category and metadata album queries: each has a success method that
 * receives the results and a failure method that receives an error string.
 */
package com.jaltalor.platform.sdk.category;

import com.jaltalor.platform.common.utils.NotProguard;
import com.jaltalor.platform.sdk.XmlyAlbum;
import com.jaltalor.platform.sdk.XmlyPage;

import java.util.List;

public interface XmlyCategory {
    @NotProguard
    interface CategoryListCallback {
        /**
         * @param categories 类别列表
         */
        void onCategoryListCallback(List<Category> categories);

        /**
         * @param error 错误原因
         */
        void onCategoryListFailure(String error);
    }

    /**
     * Each album list arrives together with the XmlyPage it belongs to.
     */
    @NotProguard
    interface MetadataAlbumCallback {

        /**
         * 返回符合元数据查询的专辑信息列表
         *
         * @param albums   专辑列表
         * @param xmlyPage 当前分页
         */
        void onMetadataAlbumSuccess(List<XmlyAlbum> albums, XmlyPage xmlyPage);

        /**
         * @param error 错误信息
         */
        void onMetadataAlbumFailure(String error);
    }
}
