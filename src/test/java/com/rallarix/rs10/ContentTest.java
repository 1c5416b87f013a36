package com.rallarix.rs10;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.MediaEntity;
import com.rallarix.robot.entity.QueryPlayListResp;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.activity.ContentActivity;
import com.rallarix.rs10.activity.PlayListActivity;
import com.rallarix.rs10.activity.WelcomeActivity;
import com.rallarix.rs10.util.RobotManager;
import com.rallarix.y10.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Content tab and the content screens it opens, against the stand-in server and robot. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ContentTest {

    /** The settings the sign-in left, for the later tests: a robot is bound to one account only. */
    private static Map<String, ?> account;

    /** The app started on the phone where the account is signed in with a robot bound, on its Content tab. */
    private static Fragment contentTab() {
        SharedPreferences config = RuntimeEnvironment.getApplication().getSharedPreferences("config", 0);
        if (account == null) {
            Host.signedIn(RuntimeEnvironment.getApplication(), "13870000001", "Y10B0007");
            account = config.getAll();
        }
        SharedPreferences.Editor restore = config.edit();
        for (Map.Entry<String, ?> e : account.entrySet()) {
            if (e.getValue() instanceof Long) {
                restore.putLong(e.getKey(), (Long) e.getValue());
            } else if (e.getValue() instanceof Boolean) {
                restore.putBoolean(e.getKey(), (Boolean) e.getValue());
            } else {
                restore.putString(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        restore.commit();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        MainActivity main = open(welcome, MainActivity.class);
        Host.await(() -> RobotManager.getInstance().getRobot() != null);
        main.findViewById(R.id.tab_2).performClick();
        Host.await(() -> main.getSupportFragmentManager().findFragmentByTag("1") != null);
        return main.getSupportFragmentManager().findFragmentByTag("1");
    }

    /** The screen the given one started last, created as Android would. */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent[] next = new Intent[1];
        Host.await(() -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i != null && i.getComponent().getClassName().equals(type.getName())) {
                next[0] = i;
            }
            return next[0] != null;
        });
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** The album screen the content home's first recommended album tile opens. */
    private static ContentActivity firstRecommendedAlbum(Fragment tab) {
        View row = row(tab.getView().findViewById(R.id.album_recycler_view), 1);
        Host.await(() -> text(row, R.id.recommend_item_title_0).length() > 0);
        row.findViewById(R.id.recommend_item_0).performClick();
        return open(tab.getActivity(), ContentActivity.class);
    }

    private static View row(RecyclerView list, int position) {
        Host.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static List<String> titles(RecyclerView list, int from, int to) {
        List<String> titles = new ArrayList<>();
        for (int i = from; i < to; i++) {
            titles.add(text(row(list, i), R.id.item_title_tv));
        }
        return titles;
    }

    /** Taps the entry of the dialog shown last, and returns what it offered. */
    private static List<String> choose(String entry) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = dialog.findViewById(R.id.lvItemDialog);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            offered.add((String) items.getAdapter().getItem(i));
        }
        int at = offered.indexOf(entry);
        items.performItemClick(items.getChildAt(at), at, at);
        return offered;
    }

    private static void awaitToast(int res) {
        String text = RuntimeEnvironment.getApplication().getString(res);
        Host.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** The app bar's menu (1) or control (2) button. */
    private static View barButton(Activity screen, int index) {
        return ((ViewGroup) screen.findViewById(R.id.app_bar)).getChildAt(index);
    }

    private static Object sdk(Consumer<RequestCallback<Object>> call) {
        Object[] reply = new Object[1];
        call.accept(new RequestCallback<Object>() {
            @Override
            public void onResponse(Object response) {
                reply[0] = response;
            }

            @Override
            public void onFail(int code, String msg) {
                reply[0] = "fail:" + code;
            }
        });
        Host.await(() -> reply[0] != null);
        return reply[0];
    }

    private static String robotQueue() {
        long rid = RobotManager.getInstance().getRobot().getRid();
        return ((QueryPlayListResp) sdk(cb -> SDKhelper.getInstance().queryPlayList(rid, cb))).getPlayList();
    }

    @SuppressWarnings("unchecked")
    private static List<String> favourites() {
        List<String> names = new ArrayList<>();
        for (MediaEntity m : (List<MediaEntity>) sdk(cb -> SDKhelper.getInstance().queryFavouriteList(cb))) {
            names.add(m.getName());
        }
        return names;
    }

    @Test
    public void contentHomeShowsTypesAndRecommendationsAndOpensThem() {
        Fragment tab = contentTab();
        RecyclerView list = tab.getView().findViewById(R.id.album_recycler_view);
        View row = row(list, 1);
        Host.await(() -> text(row, R.id.recommend_item_title_2).length() > 0);
        assertEquals("热门推荐", text(row, R.id.recommend_group_title));
        assertEquals("睡前故事", text(row, R.id.recommend_item_title_0));
        assertEquals("新上架", text(row(list, 2), R.id.recommend_group_title));

        ViewPager types = list.findViewById(R.id.content_vp);
        Host.await(() -> types.getChildCount() > 0 && ((AdapterView<?>) types.getChildAt(0)).getCount() == 4);
        AdapterView<?> grid = (AdapterView<?>) types.getChildAt(0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent typeList = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals("故事", typeList.getStringExtra("typeName"));

        ViewPager banner = (ViewPager) ((ViewGroup) list.findViewById(R.id.banner)).getChildAt(0);
        banner.getChildAt(0).performClick();
        assertEquals("儿歌", shadowOf(tab.getActivity()).getNextStartedActivity().getStringExtra("typeName"));

        row.findViewById(R.id.recommend_item_0).performClick();
        ContentActivity album = open(tab.getActivity(), ContentActivity.class);
        RecyclerView tracks = album.findViewById(R.id.album_recycler_view);
        assertEquals("月亮船", text(row(tracks, 1), R.id.item_title_tv));
    }

    @Test
    public void categoriesAndAlbumListsLeadToAnAlbum() {
        Fragment tab = contentTab();
        row(tab.getView().findViewById(R.id.album_recycler_view), 0).findViewById(R.id.more_tv).performClick();
        ContentActivity categories = open(tab.getActivity(), ContentActivity.class);
        AdapterView<?> grid = categories.findViewById(R.id.category_grid);
        Host.await(() -> grid.getChildCount() == 4);
        assertEquals("故事", text(grid.getChildAt(1), R.id.item_tv));
        grid.performItemClick(grid.getChildAt(1), 1, 1);

        ContentActivity albums = open(categories, ContentActivity.class);
        RecyclerView list = albums.findViewById(R.id.album_recycler_view);
        assertEquals(List.of("睡前故事", "寓言故事"), titles(list, 0, 2));
        row(list, 1).performClick();
        ContentActivity album = open(albums, ContentActivity.class);
        RecyclerView tracks = album.findViewById(R.id.album_recycler_view);
        assertEquals(List.of("龟兔赛跑", "狐狸和乌鸦"), titles(tracks, 1, 3));

        barButton(categories, 2).performClick();
        ContentActivity search = open(categories, ContentActivity.class);
        assertNotNull(search.findViewById(R.id.search_btn));
    }

    @Test
    public void recommendedRowMoreListsItsAlbums() {
        Fragment tab = contentTab();
        View row = row(tab.getView().findViewById(R.id.album_recycler_view), 2);
        row.findViewById(R.id.recommend_group_more).performClick();
        ContentActivity albums = open(tab.getActivity(), ContentActivity.class);
        RecyclerView list = albums.findViewById(R.id.album_recycler_view);
        assertEquals(List.of("数字儿歌", "寓言故事", "ABC Songs"), titles(list, 0, 3));
    }

    @Test
    public void aTrackIsPlayedOnTheRobotPreviewedQueuedAndKept() {
        ContentActivity album = firstRecommendedAlbum(contentTab());
        RecyclerView tracks = album.findViewById(R.id.album_recycler_view);
        View first = row(tracks, 1);

        first.performClick();
        assertEquals(List.of("设备播放", "试听", "添加至播放列表", "收藏至宝贝歌单"), choose("设备播放"));
        awaitToast(R.string.already_add_to_device);
        assertTrue(robotQueue().contains("月亮船"));

        String second = "http://127.0.0.1:" + Host.server().getHttpPort() + "/files/audio/20102.wav";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer[] previews = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> previews[0] = shadow);
        row(tracks, 2).performClick();
        choose("试听");
        assertEquals(DataSource.toDataSource(second), previews[0].getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, previews[0].getState());

        row(tracks, 3).performClick();
        choose("添加至播放列表");
        awaitToast(R.string.already_add_to_play_list);
        assertTrue(robotQueue().contains("星星的梦"));

        first.performClick();
        choose("收藏至宝贝歌单");
        awaitToast(R.string.add_to_favorite_list_success);
        assertTrue(((CheckBox) first.findViewById(R.id.check_box)).isChecked());
        assertTrue(favourites().contains("月亮船"));
        first.performClick();
        assertEquals(List.of("设备播放", "试听", "添加至播放列表"), choose("试听"));
    }
}
