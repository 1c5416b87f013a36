/*
 * A static facade that a host app calls to set up and drive the SDK. init validates the
 * application through AppInfo and stops early on failure; it then stores optional keys and starts
 * components and the downloader. Each query method builds a fresh request object and returns its
 * XmlyRequest, with results delivered through the caller's callback. Login checks go through
 * LoginChecker callbacks, and the player screen opens only when LocalPlayer has play info. The one
 * piece of shared mutable state is the static sdkMode.
 */
package com.jaltalor.platform;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.jaltalor.platform.common.utils.NotProguard;
import com.jaltalor.platform.e.PlatformInitializer;
import com.jaltalor.platform.filedownloader.FileDownloadInitializer;
import com.jaltalor.platform.g.AccountUtils;
import com.jaltalor.platform.g.AppInfo;
import com.jaltalor.platform.g.ClassUtils;
import com.jaltalor.platform.g.Logger;
import com.jaltalor.platform.h.b.StatisticsRequest;
import com.jaltalor.platform.h.d.LoginChecker;
import com.jaltalor.platform.http.bean.dynamicpage.Channel;
import com.jaltalor.platform.sdk.AlbumCore;
import com.jaltalor.platform.sdk.SdkCore;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.XmlyResource;
import com.jaltalor.platform.sdk.activity.LoginActivity;
import com.jaltalor.platform.sdk.b.AlbumDetailManager;
import com.jaltalor.platform.sdk.b.AlbumDetailRequest;
import com.jaltalor.platform.sdk.burl.AudioUrlRequest;
import com.jaltalor.platform.sdk.burl.GetBurl;
import com.jaltalor.platform.sdk.category.Category;
import com.jaltalor.platform.sdk.category.CategoryListRequest;
import com.jaltalor.platform.sdk.category.MetadataAlbumRequest;
import com.jaltalor.platform.sdk.category.XmlyCategory;
import com.jaltalor.platform.player.audio.core.local.LocalPlayer;
import com.jaltalor.platform.ui.activity.MusicPlayerActivity;
import com.jaltalor.platform.ui.f.PageLoader;

import java.util.ArrayList;

@NotProguard
public final class JaltalorPlatform implements XmlyResource, GetBurl, XmlyCategory {

    /**
     * The write-external-storage and camera permissions, exposed as a public array.
     */
    public static final String[] NEED_PERMISSION = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    //SDK模式
    private static SDKMode sdkMode = SDKMode.Normal;

    /**
     * Passes null for both key and secret, so the account-key step in the full overload is
     * skipped.
     */
    public static boolean init(Application application) {
        return init(application, null, null);
    }

    /**
     * 初始化 SDK
     */
    public static boolean init(Application application, String appKey, String appSecret) {
        Logger.info("JaltalorPlatform", "init() application =", application
                , "   pid =", Process.myPid()
                , false);

        // Returns here when AppInfo.init fails, so no keys are stored and neither the components
        // nor the downloader are initialised.
        if (!AppInfo.init(application)) return false;

        //设置账户信息
        if (appKey != null || appSecret != null) {
            // The keys are set when at least one of them is non-null. A key passed with a null
            // secret still reaches setKeys with that null.
            AccountUtils.getInstance(application).setKeys(appKey, appSecret);
        }

        //初始化组件
        PlatformInitializer.init(application);

        //初始化下载器
        FileDownloadInitializer.init(application);

        // Reached only after every initialisation step has been called.
        return true;
    }

    /**
     * Sends a one-off StatisticsRequest built around a new PageLoader, and only logs the outcome.
     * Unlike init, it ignores the boolean result of AppInfo.init.
     */
    public static void callStatistics(Application application) {
        AppInfo.init(application);
        PageLoader pageLoader = new PageLoader();
        new StatisticsRequest(pageLoader, application, ClassUtils.getName(pageLoader.getClass()), new StatisticsRequest.ResultCallback() {

            @Override
            public void showSuccessView(ArrayList<Channel> channelList, boolean refresh, int mRefreshPageCount, int mLoadMorePageCount, String errorInfo) {
                // Logs the channel list, the refresh flag and both page counts at debug level.
                // errorInfo is not logged on this path.
                Logger.debug("callStatistics() showSuccessView()", String.valueOf(channelList), String.valueOf(refresh), String.valueOf(mRefreshPageCount), String.valueOf(mLoadMorePageCount));
            }

            @Override
            public void showErrorView(String errorInfo, boolean refresh) {
                Logger.debug("callStatistics() showErrorView()", errorInfo, String.valueOf(refresh));
            }
        }).execute();
    }

    /**
     * 获取SDK模式
     */
    public static SDKMode getSdkMode() {
        // Returns Normal until setSDKMode changes it.
        return sdkMode;
    }

    /**
     * 设置SDK模式
     *
     * @param mode SDKMode
     */
    public static void setSDKMode(SDKMode mode) {
        // Replaces the process-wide mode that getSdkMode returns. A null argument is stored as
        // given.
        sdkMode = mode;
    }

    public enum SDKMode {
        Normal,
        Data,
        Push
    }

    /**
     * Fixed constants that do not depend on the host app's own version.
     */
    public static int getVersionCode() {
        return 15;
    }

    public static String getVersionName() {
        return "1.3.2";
    }

    /**
     * Each call creates a new request, so separate calls do not share request state.
     */
    public static XmlyRequest queryCategoriesList(CategoryListCallback callback) {
        CategoryListRequest categoryListRequest = new CategoryListRequest();
        return categoryListRequest.request(callback);
    }

    /**
     * The Category argument is passed unchanged to the request together with the callback.
     */
    public static XmlyRequest queryMetadataAlbums(Category categoryId, MetadataAlbumCallback callback) {
        MetadataAlbumRequest metadataAlbumRequest = new MetadataAlbumRequest();
        return metadataAlbumRequest.request(categoryId, callback);
    }

    /**
     * The page object is bound when the request is constructed, and the album is supplied per
     * call.
     */
    public static XmlyRequest queryAlbumDetail(AlbumCore albumCore, AlbumDetailPage albumDetailPage) {
        AlbumDetailRequest albumDetailRequest = new AlbumDetailRequest(albumDetailPage);
        return albumDetailRequest.request(albumCore);
    }

    public static void setAlbumDetailCallback(AlbumDetailCallback callback) {
        AlbumDetailManager.setAlbumDetailCallback(callback);
    }

    /**
     * Forwards all six arguments unchanged to a new AudioUrlRequest and returns its XmlyRequest.
     */
    public static XmlyRequest getBatchAudioUrl(String[] trackIds, boolean isPaid, PlayDeviceType playDeviceType, String albumId, String trackId, BatchAudioUrlCallback callback) {
        AudioUrlRequest audioUrlRequest = new AudioUrlRequest();
        return audioUrlRequest.request(trackIds, isPaid, playDeviceType, albumId, trackId, callback);
    }

    /**
     * Switches Logger's debug output, which includes the debug lines written by callStatistics.
     */
    public static void setModeDebug(boolean debug) {
        Logger.setDebug(debug);
    }

    /**
     * 设置播放入口点击监听
     */
    public static void setOnPlayEntranceClick(OnPlayEntranceClick onPlayEntranceClick) {
        AlbumDetailManager.setOnPlayEntranceClick(onPlayEntranceClick);
    }

    /**
     * 检查登录
     */
    public static void checkLogin(final Activity activity, final Runnable success) {
        // On failure this opens LoginActivity from the given activity. On success it runs the
        // caller's Runnable.
        queryLoginState(success, new Runnable() {
            @Override
            public void run() {
                activity.startActivity(new Intent(activity, LoginActivity.class));
            }
        });
    }

    /**
     * 查询登录状态
     */
    public static void queryLoginState(final Runnable success, final Runnable error) {
        LoginChecker.check(new LoginChecker.LoginCallback() {

            @Override
            public void onLoginSuccess(String uid) {
                // Either Runnable may be null, in which case that outcome does nothing.
                if (success != null) success.run();
            }

            @Override
            public void onLoginFailure() {
                if (error != null) error.run();
            }
        });
    }

    /**
     * 启动音乐播放界面
     */
    public static boolean startMusicPlayerActivity(Activity activity) {
        // Because && short-circuits, loadPlayCache runs only when getPlayInfo is null. For
        // example, if the play info is null and loading the cache fails, the method logs, returns
        // false and starts no activity.
        if (LocalPlayer.getInstance((Context) activity).getPlayInfo() == null && !LocalPlayer.getInstance((Context) activity).loadPlayCache()) {//没有播放信息或加载播放信息失败
            Logger.info("NavigationHelper", "startMusicPlayerActivity() loadPlayCache failure...");
            return false;
        }
        Intent intent = new Intent(activity, MusicPlayerActivity.class);
        activity.startActivity(intent);
        return true;
    }

    public static void release() {
        // Releases the LocalPlayer instance obtained through AppInfo's context first, then
        // releases SdkCore.
        LocalPlayer.getInstance(AppInfo.getContext()).release();
        SdkCore.release();
    }
}
