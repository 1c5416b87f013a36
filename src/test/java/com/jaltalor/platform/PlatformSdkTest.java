/*
 * Drives the embedded audio platform SDK under Robolectric, starting from XMLYNormalActivity.
 * Robolectric only records activity starts, so each test reads every started intent and builds
 * that activity by hand. Before each test the SDK's shared preferences point its API host at the
 * local server from Host. Host.await polls conditions that depend on server answers or background
 * work. The tests cover playing and downloading a free album, Back after recreation on a child
 * page, login and payment for a paid album, and retrying a failed channel load.
 */
package com.jaltalor.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaltalor.platform.account.UserStore;
import com.jaltalor.platform.filedownloader.services.FileDownloadService;
import com.jaltalor.platform.player.audio.core.local.LocalPlayer;
import com.jaltalor.platform.player.audio.core.local.PlayerService;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.sdk.TrackDownloadManager;
import com.jaltalor.platform.sdk.activity.LoginActivity;
import com.jaltalor.platform.sdk.fragment.DynamicPageFragment;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.ui.activity.MusicPlayerActivity;
import com.jaltalor.platform.ui.activity.PayAlbumDetailActivity;
import com.jaltalor.platform.ui.fragment.ChannelFragment;
import com.rallarix.rs10.Host;
import com.rallarix.rs10.activity.XMLYNormalActivity;
import com.rallarix.y10.R;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The embedded audio platform as the app opens it: XMLYNormalActivity (started as
 * ContentFragment10L starts it) shows the SDK's dynamic page, and from there the SDK's own screens,
 * against the stand-in content server.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformSdkTest {

    private Application app;

    @Before
    public void pointSdkAtServer() {
        // A throwaway activity only to reach the Application whose preferences the test writes.
        app = Robolectric.setupActivity(Activity.class).getApplication();
        // commit writes synchronously, so the host is stored before any test opens the platform.
        app.getSharedPreferences("jaltalor_platform", Context.MODE_PRIVATE).edit()
                .putString("api_host", "127.0.0.1:" + Host.server().getHttpPort()).commit();
    }

    private static ActivityController<XMLYNormalActivity> openPlatform(Application app) {
        // setup runs create, start, post-create, resume and visible, so the dynamic page fragment
        // exists on return.
        return Robolectric.buildActivity(XMLYNormalActivity.class, new Intent(app, XMLYNormalActivity.class)).setup();
    }

    private static RecyclerView list(View root) {
        return findFirst(root, RecyclerView.class);
    }

    private static <T extends View> T findFirst(View v, Class<T> type) {
        // Depth-first and pre-order: the view itself is checked first, and the first match in
        // child order wins, so an outer list beats a nested one.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = findFirst(g.getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Lays the list out and clicks its row. */
    private static void clickRow(RecyclerView rv, int row) {
        // Without a real layout pass the list has no view holders; measuring and laying it out at
        // 1080x1920 creates them, so the row's holder is found instead of null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    @Test
    public void dynamicPageShowsFirstChannelAndPlaysAFreeAlbum() {
        ActivityController<XMLYNormalActivity> c = openPlatform(app);
        XMLYNormalActivity activity = c.get();
        // Opening XMLYNormalActivity is expected to have switched the SDK to Normal mode.
        assertEquals(JaltalorPlatform.SDKMode.Normal, JaltalorPlatform.getSdkMode());
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.xmly_normal_mode);
        assertTrue(page instanceof DynamicPageFragment);

        // The channel fragment and its two albums arrive from the server asynchronously, hence the
        // waits before touching them.
        Host.await(() -> page.getChildFragmentManager().findFragmentById(com.jaltalor.platform.R.id.layout_music_content) instanceof ChannelFragment);
        ChannelFragment channel = (ChannelFragment) page.getChildFragmentManager().findFragmentById(com.jaltalor.platform.R.id.layout_music_content);
        RecyclerView albums = list(channel.getView());
        Host.await(() -> albums.getAdapter().getItemCount() == 2);

        clickRow(albums, 0);
        // The click only records the start; the proxy activity is then built from that intent.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(JumpProxyActivity.class.getName(), open.getComponent().getClassName());
        JumpProxyActivity proxy = Robolectric.buildActivity(JumpProxyActivity.class, open).setup().get();
        RecyclerView tracks = list(proxy.findViewById(com.jaltalor.platform.R.id.layout_jump_proxy_root));
        Host.await(() -> tracks.getAdapter().getItemCount() == 2);

        // each track plays as a ten-minute recording
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        clickRow(tracks, 1);
        // peek leaves the intent queued, so getNextStartedActivity can take it on the next line.
        Host.await(() -> shadowOf(proxy).peekNextStartedActivity() != null);
        Intent player = shadowOf(proxy).getNextStartedActivity();
        assertEquals(MusicPlayerActivity.class.getName(), player.getComponent().getClassName());
        MusicPlayerActivity music = Robolectric.buildActivity(MusicPlayerActivity.class, player).setup().get();
        assertEquals("三只小猪 第2集", ((TextView) music.findViewById(com.jaltalor.platform.R.id.tv_title_view_title)).getText().toString());
        assertEquals("三只小猪", ((TextView) music.findViewById(com.jaltalor.platform.R.id.tv_album_name)).getText().toString());
        // the player shows the time played of the track's length, as the service reports it each second
        Host.await(() -> LocalPlayer.getInstance(app).isPlaying());
        // Advances the main looper by two seconds so the per-second progress updates run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String shown = ((TextView) music.findViewById(com.jaltalor.platform.R.id.tv_music_progress)).getText().toString();
        assertTrue(shown, shown.matches("\\d\\d:\\d\\d"));
        int played = LocalPlayer.getInstance(app).getCurrentPosition() / 1000;
        // Turns the shown mm:ss into seconds, e.g. 00:02 gives 2, and allows one second of
        // difference from the player's position.
        assertEquals(played, Integer.parseInt(shown.substring(0, 2)) * 60 + Integer.parseInt(shown.substring(3)), 1);
        assertEquals("10:00", ((TextView) music.findViewById(com.jaltalor.platform.R.id.tv_music_duration)).getText().toString());

        // the playing track goes to the download list, fetched by the download service
        View download = music.findViewById(com.jaltalor.platform.R.id.iv_download);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        assertEquals("已加入下载列表", ShadowToast.getTextOfLatestToast());
        // Other services may be started first; the loop takes intents until it reaches the
        // download service's.
        Intent task;
        do {
            task = shadowOf(app).getNextStartedService();
        } while (!task.getComponent().getClassName().endsWith("SharedMainProcessService"));
        // Building the service and sending it a start command by hand is what makes the download
        // actually run.
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, task).create().startCommand(0, 1);
        Playable track = LocalPlayer.getInstance(app).getCurrentPlayable();
        Host.await(() -> TrackDownloadManager.isDownloaded(track));
        // A second click on the now-downloaded track must take the already-listed path, shown by a
        // different toast.
        download.performClick();
        assertEquals("已在下载列表中", ShadowToast.getTextOfLatestToast());

        Host.await(() -> PlayerService.getInstance() != null);
        // Leaves the platform through the full lifecycle; the wait below then checks that the
        // service instance is cleared.
        c.pause().stop().destroy();
        // leaving the platform releases the player and its service
        Host.await(() -> PlayerService.getInstance() == null);
    }

    /** The album's track list in JumpProxyActivity, opened from the dynamic page's row. */
    private static JumpProxyActivity openAlbum(Application app, int row) {
        // Repeats the first test's route through the dynamic page; row picks which of the two
        // listed albums opens.
        XMLYNormalActivity activity = openPlatform(app).get();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.xmly_normal_mode);
        Host.await(() -> page.getChildFragmentManager().findFragmentById(com.jaltalor.platform.R.id.layout_music_content) instanceof ChannelFragment);
        RecyclerView albums = list(page.getChildFragmentManager().findFragmentById(com.jaltalor.platform.R.id.layout_music_content).getView());
        Host.await(() -> albums.getAdapter().getItemCount() == 2);
        clickRow(albums, row);
        JumpProxyActivity proxy = Robolectric.buildActivity(JumpProxyActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        Host.await(() -> list(proxy.findViewById(com.jaltalor.platform.R.id.layout_jump_proxy_root)).getAdapter().getItemCount() == 2);
        return proxy;
    }

    @Test
    public void turningTheScreenOnAChildPageThenBackTwiceLeaves() {
        ActivityController<JumpProxyActivity> controller =
                Robolectric.buildActivity(JumpProxyActivity.class, openAlbum(app, 0).getIntent()).setup();
        // Pushes a child page onto the proxy's own stack, giving two levels to back out of.
        controller.get().getJaltalorActivityHelper().startFragment(new Fragment());
        shadowOf(Looper.getMainLooper()).idle();
        // recreate stands in for a rotation: the activity is destroyed and rebuilt from saved
        // state, and the child page must survive it.
        controller.recreate();
        JumpProxyActivity proxy = controller.get();
        // The first Back should close the child page and the second finish the activity; idle lets
        // each fragment transaction run.
        proxy.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        proxy.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(proxy.isFinishing());
    }

    @Test
    public void paidAlbumAsksLoginThroughWebLoginAndStaysUnpaid() {
        JumpProxyActivity proxy = openAlbum(app, 1);
        RecyclerView tracks = list(proxy.findViewById(com.jaltalor.platform.R.id.layout_jump_proxy_root));

        clickRow(tracks, 0);
        // While nobody is signed in, a track of the paid album starts the SDK's LoginActivity
        // instead of playback.
        Intent login = shadowOf(proxy).getNextStartedActivity();
        assertEquals("nobody is signed in: the login screen opens", LoginActivity.class.getName(), login.getComponent().getClassName());

        // the user leaves the web login: the login screen reports a cancel
        LoginActivity cancelled = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        Host.await(() -> shadowOf(cancelled).peekNextStartedActivity() != null);
        Intent web = shadowOf(cancelled).getNextStartedActivity();
        // Delivers RESULT_CANCELED as if the user backed out of the web login; LoginActivity must
        // then finish with STATE_CANCEL.
        shadowOf(cancelled).receiveResult(web, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        assertEquals(LoginActivity.STATE_CANCEL, shadowOf(cancelled).getResultIntent().getIntExtra(LoginActivity.STATE_CODE, -1));

        // again, and the platform's web page logs the account in
        LoginActivity waiting = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        Host.await(() -> shadowOf(waiting).peekNextStartedActivity() != null);
        web = shadowOf(waiting).getNextStartedActivity();
        assertEquals(com.jaltalor.platform.ui.activity.LoginActivity.class.getName(), web.getComponent().getClassName());
        // The state of the latest login request the server saw. Its part before '_' must appear in
        // the web page's URL, tying the page to that request, e.g. abc_1 gives abc.
        List<String> states = Host.server().platform().loginStates();
        String state = states.get(states.size() - 1);
        assertTrue(web.getStringExtra("mUrl").contains(state.substring(0, state.indexOf('_'))));
        com.jaltalor.platform.ui.activity.LoginActivity webLogin =
                Robolectric.buildActivity(com.jaltalor.platform.ui.activity.LoginActivity.class, web).setup().get();
        WebView webView = webLogin.findViewById(com.jaltalor.platform.R.id.webview_detail);
        String token = Host.server().platform().oauthToken("demo", "demo123");
        // Feeding the web view client the result redirect, carrying a token the server issued for
        // uid 1001, is how the page learns the account; it must consume the URL and finish.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "http://loginresultcatch.ximalayaos.com/result?ximalayaAccessToken=" + token + "&ximalayaUid=1001"));
        assertTrue(webLogin.isFinishing());
        // Hands the web login's result code and intent back to the waiting LoginActivity, as the
        // system would.
        shadowOf(waiting).receiveResult(web, shadowOf(webLogin).getResultCode(), shadowOf(webLogin).getResultIntent());
        Host.await(waiting::isFinishing);
        assertEquals(LoginActivity.STATE_SUCCESS, shadowOf(waiting).getResultIntent().getIntExtra(LoginActivity.STATE_CODE, -1));
        assertEquals("1001", UserStore.getInstance().getAccessToken().getUid());

        // signed in now, but nobody bought the album: its pay page opens, not the player
        clickRow(tracks, 0);
        Host.await(() -> shadowOf(proxy).peekNextStartedActivity() != null);
        Intent pay = shadowOf(proxy).getNextStartedActivity();
        assertEquals(PayAlbumDetailActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("购买后才能收听", ShadowToast.getTextOfLatestToast());
        PayAlbumDetailActivity payPage = Robolectric.buildActivity(PayAlbumDetailActivity.class, pay).setup().get();
        WebView payView = payPage.findViewById(com.jaltalor.platform.R.id.webview_detail);
        // The pay page's web view must load the album's pay path.
        assertTrue(shadowOf(payView).getLastLoadedUrl().endsWith("/jaltalor/pay/album?albumId=2002"));
    }

    @Test
    public void failedChannelLoadShowsReasonAndTapLoadsAgain() {
        // Port 1 instead of the server's port is what makes the first channel load fail in this
        // test.
        app.getSharedPreferences("jaltalor_platform", Context.MODE_PRIVATE).edit().putString("api_host", "127.0.0.1:1").commit();
        XMLYNormalActivity activity = openPlatform(app).get();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.xmly_normal_mode);
        TextView error = page.getView().findViewById(com.jaltalor.platform.R.id.tv_music_error);
        Host.await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("网络异常，请稍后再试", error.getText().toString());

        // Points back at the server before the tap, so the reload the error view triggers can
        // succeed.
        app.getSharedPreferences("jaltalor_platform", Context.MODE_PRIVATE).edit()
                .putString("api_host", "127.0.0.1:" + Host.server().getHttpPort()).commit();
        error.performClick();
        Host.await(() -> page.getChildFragmentManager().findFragmentById(com.jaltalor.platform.R.id.layout_music_content) instanceof ChannelFragment);
        // After a successful reload the error view is hidden again.
        assertEquals(View.GONE, error.getVisibility());
    }
}
