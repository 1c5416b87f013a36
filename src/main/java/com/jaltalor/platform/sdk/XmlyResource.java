package com.jaltalor.platform.sdk;

import android.app.Activity;

import com.jaltalor.platform.common.utils.NotProguard;

import java.util.List;

/**
 * 描述：能力接口
 */
public interface XmlyResource {

    /**
     * 播放入口监听
     */
    @NotProguard
    interface OnPlayEntranceClick {
        /**
         * 点击了页面的 "播放" 按钮
         *
         * @param activity 当前的 Activity
         */
        void onPlayEntranceClick(Activity activity);
    }

    /**
     * 专辑数据详情加载回调
     */
    @NotProguard
    interface AlbumDetailPage {

        /**
         * 加载成功
         *
         * @param xmlyAlbum 专辑信息
         * @param trackList 专辑声音列表
         * @param xmlyPage  页数信息
         */
        void onPageSuccess(XmlyAlbum xmlyAlbum, List<XmlyTrack> trackList, XmlyPage xmlyPage);

        /**
         * 加载失败
         *
         * @param errMsg 错误信息
         */
        void onPageFailure(String errMsg);
    }

    /**
     * 专辑详情页数据加载监听
     */
    @NotProguard
    interface AlbumDetailCallback {

        /**
         * 专辑详情页的加载开始
         *
         * @param activity  开始进入 "专辑详情页" 是从哪个 Activity 页面跳转过来的
         * @param albumCore 进入专辑详情页的参数：{@link AlbumCore#getAlbumId() id} <br/>
         *                  参数：{@link AlbumCore#getType() type}:
         *                  <ul>
         *                  <li>{@link AlbumCore#TYPE_ALBUM}: 标识 id 为专辑的 id</li>
         *                  <li>{@link AlbumCore#TYPE_ALBUM_PAY}: 标识 id 为付费专辑的 id</li>
         *                  </ul>
         */
        void onAlbumDetailPageStart(Activity activity, AlbumCore albumCore);
    }
}
