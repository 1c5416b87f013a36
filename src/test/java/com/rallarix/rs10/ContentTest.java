/*
 * Robolectric tests that drive the Content tab and the screens it opens against the HTTP server
 * from Host, then check what the server has recorded for the account and its robot. contentTab
 * signs in once per run of this class, keeps the resulting settings in a static field, and writes
 * them back before each new start, so every test begins signed in on the Content tab. open, row
 * and choose each wait through Host.await, which pumps the main looper, until the started screen,
 * a laid-out list row or a shown dialog can be used. sdk turns one SDKhelper callback into a
 * blocking value, and robotQueue and favourites use it to read the server's side of each action.
 */
package com.rallarix.rs10;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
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
import com.rallarix.rs10.constant.ContentType;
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

import java.time.Duration;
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
        // Mode 0 is Context.MODE_PRIVATE, and this is the "config" file whose whole content is
        // captured and restored below.
        SharedPreferences config = RuntimeEnvironment.getApplication().getSharedPreferences("config", 0);
        // Only the first call registers, logs in and binds the robot through Host.signedIn; later
        // calls skip this because the static snapshot survives between tests.
        if (account == null) {
            Host.signedIn(RuntimeEnvironment.getApplication(), "13870000001", "Y10B0007");
            account = config.getAll();
        }
        // The snapshot is written back on every call, including the first one, because the
        // settings a test leaves behind are not carried into the next test's application.
        SharedPreferences.Editor restore = config.edit();
        for (Map.Entry<String, ?> e : account.entrySet()) {
            // getAll hands back typed values, and only Long and Boolean keep their type here; any
            // other type is stored as its string form, so an Integer 5 would come back as the
            // String "5".
            if (e.getValue() instanceof Long) {
                restore.putLong(e.getKey(), (Long) e.getValue());
            } else if (e.getValue() instanceof Boolean) {
                restore.putBoolean(e.getKey(), (Boolean) e.getValue());
            } else {
                restore.putString(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        // commit writes synchronously, so the settings are in place before WelcomeActivity is
        // created on the next line and reads them.
        restore.commit();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // WelcomeActivity is expected to start MainActivity, and open waits until that intent
        // appears before building MainActivity.
        MainActivity main = open(welcome, MainActivity.class);
        // The Device tab shows once the robots are loaded.
        Host.await(() -> main.getSupportFragmentManager().findFragmentByTag("0") != null);
        // The second tab button adds the fragment tagged "1", and that tag is what the wait below
        // and the return value rely on.
        main.findViewById(R.id.tab_2).performClick();
        Host.await(() -> main.getSupportFragmentManager().findFragmentByTag("1") != null);
        return main.getSupportFragmentManager().findFragmentByTag("1");
    }

    /** The screen the given one started last, created as Android would. */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // A one-slot array lets the lambda record the intent, because a lambda can only capture
        // effectively final locals.
        Intent[] next = new Intent[1];
        Host.await(() -> {
            // getNextStartedActivity removes the intent from the shadow's queue, so intents for
            // other screens seen while waiting are taken and dropped.
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i != null && i.getComponent().getClassName().equals(type.getName())) {
                next[0] = i;
            }
            return next[0] != null;
        });
        // setup runs the full create, start and resume sequence, so the returned screen's views
        // exist and its first loads have been started.
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** The album screen the content home's first recommended album tile opens. */
    private static ContentActivity firstRecommendedAlbum(Fragment tab) {
        // Position 1 of the home list is the first recommended group, and position 0 is the
        // header.
        View row = row(tab.getView().findViewById(R.id.album_recycler_view), 1);
        // A non-empty title shows that the group's data has been bound before the tile is tapped.
        Host.await(() -> text(row, R.id.recommend_item_title_0).length() > 0);
        row.findViewById(R.id.recommend_item_0).performClick();
        return open(tab.getActivity(), ContentActivity.class);
    }

    /** The screen a tap on the content home's header view opens. */
    private static ContentActivity fromHeader(Fragment tab, int id) {
        // Position 0 is the header, which holds the search, Himalaya and more buttons that callers
        // pass by id.
        row(tab.getView().findViewById(R.id.album_recycler_view), 0).findViewById(id).performClick();
        return open(tab.getActivity(), ContentActivity.class);
    }

    /** The first Himalaya category page (英语) of the library screen. */
    private static RecyclerView himalayaPage(ContentActivity library) {
        // Both the page fragment and its view have to exist before the list inside it can be
        // looked up.
        Host.await(() -> pageOf(library) != null && pageOf(library).getView() != null);
        return pageOf(library).getView().findViewById(R.id.list_view);
    }

    /**
     * Searches the child fragments of each top-level fragment for the one whose "id" argument is
     * 38, and returns null when none matches; getLong gives 0 for a missing key, so a fragment
     * without that key never matches.
     */
    private static Fragment pageOf(ContentActivity library) {
        for (Fragment outer : library.getSupportFragmentManager().getFragments()) {
            for (Fragment f : outer.getChildFragmentManager().getFragments()) {
                if (f.getArguments() != null && f.getArguments().getLong("id") == 38) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The Himalaya row of albums under the given tag. */
    private static View himalayaRow(RecyclerView page, String tag) {
        // Three items means the tag grid at position 0 plus two tagged album rows.
        Host.await(() -> page.getAdapter().getItemCount() == 3);
        // Row 2 is returned whenever row 1's tag differs, without checking row 2's own tag.
        return tag.equals(text(row(page, 1), R.id.tag_tv)) ? row(page, 1) : row(page, 2);
    }

    /**
     * Sets the query and taps the button without waiting; callers wait for the results or the
     * toast themselves.
     */
    private static void search(Activity screen, String words) {
        ((EditText) screen.findViewById(R.id.search_input_et)).setText(words);
        screen.findViewById(R.id.search_btn).performClick();
    }

    /**
     * Compares drawables by the resource they were inflated from, which is the form
     * R.drawable.ic_play and ic_pause take in the assertions.
     */
    private static int icon(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so far
     * positions need scrollToPosition first, as the paging tests do.
     */
    private static View row(RecyclerView list, int position) {
        Host.await(() -> {
            // the next frame lays the list out
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Throws ClassCastException if the id does not name a TextView inside parent.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * from is inclusive and to is exclusive; on album screens titles(list, 1, 3) reads positions 1
     * and 2, because position 0 is the album header.
     */
    private static List<String> titles(RecyclerView list, int from, int to) {
        List<String> titles = new ArrayList<>();
        for (int i = from; i < to; i++) {
            titles.add(text(row(list, i), R.id.item_title_tv));
        }
        return titles;
    }

    /** Taps the entry of the dialog shown last, and returns what it offered. */
    private static List<String> choose(String entry) {
        // Acts on the newest dialog only, so it has to be called right after the tap that opens
        // the menu.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = dialog.findViewById(R.id.lvItemDialog);
        List<String> offered = new ArrayList<>();
        // The whole offered list is collected so that tests can assert the menu's entries as well
        // as tap one.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            offered.add((String) items.getAdapter().getItem(i));
        }
        int at = offered.indexOf(entry);
        // The child index is taken to equal the adapter position, which holds only while the short
        // dialog list is not scrolled.
        items.performItemClick(items.getChildAt(at), at, at);
        return offered;
    }

    private static void awaitToast(int res) {
        String text = RuntimeEnvironment.getApplication().getString(res);
        // The toast is compared by its exact resource text, so a different toast with similar
        // words does not end the wait.
        Host.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Resetting clears the last toast, so a later wait for the same text cannot be satisfied
        // by this one.
        ShadowToast.reset();
    }

    /** The app bar's menu (1) or control (2) button. */
    private static View barButton(Activity screen, int index) {
        return ((ViewGroup) screen.findViewById(R.id.app_bar)).getChildAt(index);
    }

    /**
     * A failure is stored as "fail:<code>", so the wait also ends when the call fails; callers
     * that cast the reply then throw ClassCastException instead of hanging until the 40 s limit.
     */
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

    /**
     * The queue is read from the server for the robot that RobotManager holds as current, and
     * tests check it with contains against a track title.
     */
    private static String robotQueue() {
        long rid = RobotManager.getInstance().getRobot().getRid();
        return ((QueryPlayListResp) sdk(cb -> SDKhelper.getInstance().queryPlayList(rid, cb))).getPlayList();
    }

    /**
     * The unchecked cast trusts that queryFavouriteList answers with a list of MediaEntity.
     */
    @SuppressWarnings("unchecked")
    private static List<String> favourites() {
        List<String> names = new ArrayList<>();
        for (MediaEntity m : (List<MediaEntity>) sdk(cb -> SDKhelper.getInstance().queryFavouriteList(cb))) {
            names.add(m.getName());
        }
        return names;
    }

    /**
     * Home list layout assumed here: header at 0, first recommended group at 1, second group at 2;
     * the type pager and banner are looked up inside the list.
     */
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
        // The type pager's first page is an AdapterView, and four entries shows that the types
        // have loaded.
        Host.await(() -> types.getChildCount() > 0 && ((AdapterView<?>) types.getChildAt(0)).getCount() == 4);
        AdapterView<?> grid = (AdapterView<?>) types.getChildAt(0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // This is read without waiting, so the tap is expected to start the type list
        // synchronously.
        Intent typeList = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals("故事", typeList.getStringExtra("typeName"));

        ViewPager banner = (ViewPager) ((ViewGroup) list.findViewById(R.id.banner)).getChildAt(0);
        banner.getChildAt(1).performClick();
        ContentActivity classics = open(tab.getActivity(), ContentActivity.class);
        assertEquals("国学", classics.getIntent().getStringExtra("typeName"));
        assertEquals(List.of("三字经"), titles(classics.findViewById(R.id.album_recycler_view), 0, 1));

        // The row found at the start is reused; it still shows the first group because the list
        // has not been scrolled.
        row.findViewById(R.id.recommend_item_0).performClick();
        ContentActivity album = open(tab.getActivity(), ContentActivity.class);
        RecyclerView tracks = album.findViewById(R.id.album_recycler_view);
        assertEquals("月亮船", text(row(tracks, 1), R.id.item_title_tv));
    }

    /**
     * The header's more button opens the category grid; a category opens its album list and an
     * album opens its tracks.
     */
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

        // The control button at index 2 of the categories screen opens the search screen; its
        // intent is still queued because open only takes the ContentActivity intents it needs.
        barButton(categories, 2).performClick();
        ContentActivity search = open(categories, ContentActivity.class);
        assertNotNull(search.findViewById(R.id.search_btn));
    }

    /**
     * Position 2 is the second recommended group, whose more button lists that group's albums.
     */
    @Test
    public void recommendedRowMoreListsItsAlbums() {
        Fragment tab = contentTab();
        View row = row(tab.getView().findViewById(R.id.album_recycler_view), 2);
        row.findViewById(R.id.recommend_group_more).performClick();
        ContentActivity albums = open(tab.getActivity(), ContentActivity.class);
        RecyclerView list = albums.findViewById(R.id.album_recycler_view);
        assertEquals(List.of("数字儿歌", "寓言故事", "ABC Songs"), titles(list, 0, 3));
    }

    /**
     * Each menu entry is checked against the server or the media player: the robot's queue, a
     * local preview and the favourite list.
     */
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
        List<DataSource> played = new ArrayList<>();
        // The provider records every source that is set; since add always returns true, each
        // source is known, with a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> played.add(source) ? new ShadowMediaPlayer.MediaInfo(1000, 0) : null);
        ShadowMediaPlayer[] previews = new ShadowMediaPlayer[1];
        // The create listener keeps the shadow of the preview player so that its state can be read
        // after the tap.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> previews[0] = shadow);
        row(tracks, 2).performClick();
        choose("试听");
        // Exactly one source, the second track's URL on the server's HTTP port, shows that the
        // preview played only that track.
        assertEquals(List.of(DataSource.toDataSource(second)), played);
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
    }

    /**
     * The album is taken from the second group (row 2), and row(tracks, 2) makes sure its tracks
     * have loaded before the menu acts on the whole album.
     */
    @Test
    public void menuActsOnTheWholeAlbum() {
        Fragment tab = contentTab();
        View row = row(tab.getView().findViewById(R.id.album_recycler_view), 2);
        Host.await(() -> text(row, R.id.recommend_item_title_0).length() > 0);
        row.findViewById(R.id.recommend_item_0).performClick();
        ContentActivity album = open(tab.getActivity(), ContentActivity.class);
        RecyclerView tracks = album.findViewById(R.id.album_recycler_view);
        row(tracks, 2);

        barButton(album, 1).performClick();
        choose("全部收藏至歌单");
        awaitToast(R.string.add_to_favorite_list_success);
        assertTrue(favourites().containsAll(List.of("数鸭子", "十个印第安小孩")));
        // The checkbox of a listed track has to follow the server-side favourite added by the
        // menu.
        assertTrue(((CheckBox) row(tracks, 2).findViewById(R.id.check_box)).isChecked());

        barButton(album, 1).performClick();
        assertEquals(List.of("全部在设备播放", "全部添加至播放列表", "全部收藏至歌单"), choose("全部在设备播放"));
        awaitToast(R.string.already_add_to_device);
        String queue = robotQueue();
        assertTrue(queue.contains("数鸭子") && queue.contains("十个印第安小孩"));
    }

    /**
     * Search results have no header row, so results start at position 0, unlike an album's track
     * list.
     */
    @Test
    public void searchFindsTracksToActOn() {
        ContentActivity screen = fromHeader(contentTab(), R.id.search_content);
        RecyclerView results = screen.findViewById(R.id.track_recycler_view);
        search(screen, "星");
        assertEquals(List.of("小星星", "星星的梦"), titles(results, 0, 2));
        row(results, 1).performClick();
        choose("添加至播放列表");
        awaitToast(R.string.already_add_to_play_list);
        assertTrue(robotQueue().contains("星星的梦"));
    }

    /**
     * A blank query shows a prompt instead of searching; a query with no matches shows a toast and
     * empties the list of earlier results.
     */
    @Test
    public void emptySearchesFindNothing() {
        ContentActivity screen = fromHeader(contentTab(), R.id.search_content);
        RecyclerView results = screen.findViewById(R.id.track_recycler_view);
        search(screen, " ");
        awaitToast(R.string.please_input_key_words_for_searching);
        search(screen, "星");
        // Waiting for row 1 shows the earlier results are on screen, so the emptying checked below
        // is a real change.
        row(results, 1);
        search(screen, "恐龙");
        awaitToast(R.string.no_search_result);
        Host.await(() -> results.getChildCount() == 0);
    }

    /**
     * The library's first tab page holds a tag grid at position 0 and tagged album rows below it.
     */
    @Test
    public void himalayaCategoriesTagsAndAlbums() {
        ContentActivity library = fromHeader(contentTab(), R.id.himalaya_btn);
        TabLayout tabs = library.findViewById(R.id.tab);
        assertEquals(11, tabs.getTabCount());
        assertEquals("英语", tabs.getTabAt(0).getText().toString());
        RecyclerView page = himalayaPage(library);
        View row = himalayaRow(page, "少儿英语");
        assertEquals("Phonics 自然拼读", text(row, R.id.item_tv0));
        assertEquals("每日英语", text(row, R.id.item_tv2));

        AdapterView<?> tags = row(page, 0).findViewById(R.id.tag_grid_view);
        Host.await(() -> tags.getCount() == 2);
        tags.performItemClick(tags.getChildAt(1), 1, 1);
        ContentActivity albums = open(library, ContentActivity.class);
        RecyclerView list = albums.findViewById(R.id.album_recycler_view);
        assertEquals(List.of("Super Simple Songs"), titles(list, 0, 1));
        row(list, 0).performClick();
        ContentActivity album = open(albums, ContentActivity.class);
        RecyclerView tracks = album.findViewById(R.id.album_recycler_view);
        assertEquals(List.of("Twinkle Twinkle Little Star", "Baby Shark", "Five Little Ducks"), titles(tracks, 1, 4));
        row(tracks, 2).performClick();
        choose("添加至播放列表");
        awaitToast(R.string.already_add_to_play_list);
        assertTrue(robotQueue().contains("Baby Shark"));
    }

    /**
     * With 25 tracks and a header at position 0, the first load holds 22 items, the header plus 20
     * tracks plus a footer, and scrolling to that footer loads the rest, giving 26 items, the
     * header plus 25 tracks.
     */
    @Test
    public void himalayaAlbumLoadsMorePages() {
        ContentActivity library = fromHeader(contentTab(), R.id.himalaya_btn);
        himalayaRow(himalayaPage(library), "少儿英语").findViewById(R.id.item_container0).performClick();
        ContentActivity album = open(library, ContentActivity.class);
        RecyclerView tracks = album.findViewById(R.id.album_recycler_view);
        assertEquals("共25个", text(row(tracks, 0), R.id.head_num_tv));
        Host.await(() -> tracks.getAdapter().getItemCount() == 22);
        // Bringing the footer at position 21 on screen is what asks for the next page.
        tracks.scrollToPosition(21);
        Host.await(() -> tracks.getAdapter().getItemCount() == 26);
        tracks.scrollToPosition(25);
        assertEquals(List.of("Phonics 第20课", "Phonics 第21课", "Phonics 第25课"),
                List.of(text(row(tracks, 20), R.id.item_title_tv), text(row(tracks, 21), R.id.item_title_tv),
                        text(row(tracks, 25), R.id.item_title_tv)));
    }

    /**
     * Tapping a hot word fills the search box, runs the search and hides the hot-word list.
     */
    @Test
    public void himalayaSearchStartsFromHotWords() {
        ContentActivity library = fromHeader(contentTab(), R.id.himalaya_btn);
        barButton(library, 2).performClick();
        ContentActivity screen = open(library, ContentActivity.class);
        RecyclerView words = screen.findViewById(R.id.tag_recycler_view);
        assertEquals("Baby Shark", text(row(words, 2), R.id.item_tag_tv));
        row(words, 2).performClick();
        assertEquals("Baby Shark", ((EditText) screen.findViewById(R.id.search_input_et)).getText().toString());
        RecyclerView results = screen.findViewById(R.id.track_recycler_view);
        assertEquals("Baby Shark", text(row(results, 0), R.id.item_title_tv));
        assertEquals(View.GONE, words.getVisibility());

        search(screen, "恐龙");
        // A query with no matches leaves the results adapter empty.
        Host.await(() -> results.getAdapter().getItemCount() == 0);
    }

    /**
     * The play bar on the album screen follows the robot's playback: title and pause icon after
     * playing, play icon and hidden title after pausing.
     */
    @Test
    public void playBarFollowsTheRobot() {
        ContentActivity album = firstRecommendedAlbum(contentTab());
        RecyclerView tracks = album.findViewById(R.id.album_recycler_view);
        row(tracks, 3).performClick();
        choose("设备播放");
        TextView title = album.findViewById(R.id.music_title);
        Host.await(() -> "星星的梦".equals(title.getText().toString()));
        assertEquals(R.drawable.ic_pause, icon(album.findViewById(R.id.play_btn)));

        album.findViewById(R.id.play_btn).performClick();
        Host.await(() -> icon(album.findViewById(R.id.play_btn)) == R.drawable.ic_play);
        assertEquals(View.GONE, title.getVisibility());
        album.findViewById(R.id.list_btn).performClick();
        // The list button's started intent is read directly, without building the play list
        // screen.
        assertEquals(PlayListActivity.class.getName(),
                shadowOf(album).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Overrides the class's screen size for this test only.
     */
    @Test
    @Config(qualifiers = "w400dp-h640dp")
    public void failingServerShowsErrorsAndPagesAreAskedAgain() {
        ContentActivity catalogue = fromHeader(contentTab(), R.id.search_content);
        search(catalogue, "星");
        View track = row(catalogue.findViewById(R.id.track_recycler_view), 0);
        // The server instance is shared by all tests, so the failing flag is cleared in finally
        // even when an assertion fails.
        Host.server().setFailing(true);
        try {
            track.performClick();
            choose("收藏至宝贝歌单");
            awaitToast(R.string.add_to_favorite_fail);
            // The checkbox has to stay unchecked when the favourite request fails.
            assertFalse(((CheckBox) track.findViewById(R.id.check_box)).isChecked());
        } finally {
            Host.server().setFailing(false);
        }

        // The Himalaya album search screen is built straight from an intent with its content type
        // instead of being reached through the library.
        Intent intent = new Intent(catalogue, ContentActivity.class).putExtra("content_type", ContentType.HIMALAYA_ALBUM_SEARCH);
        ContentActivity screen = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        RecyclerView results = screen.findViewById(R.id.track_recycler_view);
        search(screen, "Phonics");
        // Twenty-one items is the first page of 20 results plus a footer at position 20.
        Host.await(() -> results.getAdapter().getItemCount() == 21);
        Host.server().setFailing(true);
        try {
            results.scrollToPosition(20);
            // The footer's second child carries the load-failure text that the wait compares.
            Host.await(() -> "加载失败，点击重试".equals(((TextView) ((ViewGroup) row(results, 20)).getChildAt(1)).getText()));
        } finally {
            Host.server().setFailing(false);
        }
        // Tapping the failed footer asks for the page again; 25 items then means all results are
        // in and the footer is gone.
        row(results, 20).performClick();
        Host.await(() -> results.getAdapter().getItemCount() == 25);
        results.scrollToPosition(20);
        assertEquals("Phonics 第21课", text(row(results, 20), R.id.item_title_tv));
    }
}
