/*
 * Exercises the screens reached from the main screen's Device tab: the play list and its editor,
 * my music and its editor, recorded talk, and device info with rename and unbind. Each test starts
 * an account through Robots.startMain with robot Y10B0001, using its own phone number, and
 * Robots.reset frees the robots after every test. Screens are opened by clicking a button and
 * building the activity from the intent Robots.next returns, and results are fed back with
 * receiveResult. Robot-side state is read back through SDKhelper calls wrapped in Robots.call, to
 * check what each screen changed.
 */
package com.rallarix.rs10.activity;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.GroupRobot;
import com.rallarix.robot.entity.QueryPlayListResp;
import com.rallarix.rs10.Host;
import com.rallarix.rs10.MainActivity;
import com.rallarix.rs10.Robots;
import com.rallarix.rs10.adapter.ChatAdapter;
import com.rallarix.rs10.constant.AppConstants;
import com.rallarix.rs10.fragment.NoDeviceFragment;
import com.rallarix.rs10.media.MediaPlayHelper;
import com.rallarix.rs10.util.RobotManager;
import com.rallarix.y10.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens the Device tab opens, against the stand-in server and its robots. */
@RunWith(RobolectricTestRunner.class)
public class RobotScreensTest {

    /**
     * Three tracks as a JSON array in the form sendPlayList takes. Song C is the one that is later
     * favourited and removed.
     */
    private static final String SONGS = "[{\"name\":\"Song A\",\"url\":\"http://127.0.0.1/a.mp3\"},"
            + "{\"name\":\"Song B\",\"url\":\"http://127.0.0.1/b.mp3\"},"
            + "{\"name\":\"Song C\",\"url\":\"http://127.0.0.1/c.mp3\"}]";

    /**
     * Set by start(); each test calls start() before it uses device().
     */
    private MainActivity main;

    @After
    public void freeRobots() {
        Robots.reset();
    }

    private void start(String phone) {
        main = Robots.startMain(phone, "Y10B0001").get();
        // The Device tab's fragment and its view appear asynchronously after the main screen
        // starts, so its buttons cannot be found before this wait ends.
        Host.await(() -> device() != null && device().getView() != null);
    }

    private Fragment device() {
        // Looked up under tag "0"; returns null until that fragment has been added.
        return main.getSupportFragmentManager().findFragmentByTag("0");
    }

    /** Taps a Device-tab button and brings up the screen it starts. */
    private <T extends Activity> T open(int buttonId, Class<T> type) {
        return openFrom(device().getView().findViewById(buttonId), type);
    }

    private static <T extends Activity> T openFrom(View button, Class<T> type) {
        button.performClick();
        // Robots.next is given the expected class, and its intent builds the screen, so the
        // button's click must have started exactly that screen.
        return Robolectric.buildActivity(type, Robots.next(type)).setup().get();
    }

    /** The app bar's text button (edit, save). */
    private static View appBarButton(Activity a) {
        // Takes the app bar's third child and requires it to be visible. The index depends on the
        // order of the bar's layout.
        View button = ((ViewGroup) a.findViewById(R.id.app_bar)).getChildAt(2);
        assertEquals(View.VISIBLE, button.getVisibility());
        return button;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static QueryPlayListResp onRobot(long rid) {
        // Reads the robot's current play state from the server. The cast assumes the call
        // succeeded.
        return (QueryPlayListResp) Robots.call(cb -> SDKhelper.getInstance().queryPlayList(rid, cb));
    }

    @Test
    public void playListJumpToTrackAndEdit() {
        start("13850000301");
        long rid = RobotManager.getInstance().getRobot().getRid();
        // Loads the three songs onto the robot before the screen opens, so the screen's first load
        // shows them.
        Robots.call(cb -> SDKhelper.getInstance().sendPlayList(rid, SONGS, false, cb));
        PlayListActivity playList = open(R.id.play_list_iv, PlayListActivity.class);
        RecyclerView rows = playList.findViewById(R.id.recycler_view);
        Host.await(() -> rows.getAdapter().getItemCount() == 3);
        // Measuring with 0 specs (UNSPECIFIED) and then a fixed layout makes the view holders
        // exist for the row click.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // Row 1 is Song B. The toast, the title and the server's state each confirm the jump to
        // it.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Host.await(() -> playList.getString(R.string.play_success).equals(ShadowToast.getTextOfLatestToast()));
        Host.await(() -> text(playList, R.id.music_title).equals("Song B"));
        assertEquals("Song B", onRobot(rid).getName());

        // edit: Song C goes to the favourites, then off the robot's list
        EditPlayListActivity edit = openFrom(appBarButton(playList), EditPlayListActivity.class);
        ListView list = edit.findViewById(R.id.list_view);
        // A ListView creates no child rows without layout. populateItems makes them, so
        // getChildAt(2) is the third row.
        shadowOf(list).populateItems();
        assertEquals(3, list.getAdapter().getCount());
        ((CheckBox) list.getChildAt(2).findViewById(R.id.check_box)).setChecked(true);
        edit.findViewById(R.id.favorite_tv).performClick();
        Host.await(() -> edit.getString(R.string.collect_successful).equals(ShadowToast.getTextOfLatestToast()));
        // The favourite list now holds one entry.
        assertEquals(1, ((List<?>) Robots.call(cb -> SDKhelper.getInstance().queryFavouriteList(cb))).size());
        edit.findViewById(R.id.delete_tv).performClick();
        Host.await(() -> list.getAdapter().getCount() == 2);
        edit.findViewById(R.id.close_btn).performClick();
        // Closing the editor sets result 24. The test hands that code, with the intent from the
        // play list's recorded start-for-result, back to the play list, which then reloads to two
        // rows.
        assertEquals(24, shadowOf(edit).getResultCode());
        shadowOf(playList).receiveResult(shadowOf(playList).getNextStartedActivityForResult().intent, 24, null);
        Host.await(() -> rows.getAdapter().getItemCount() == 2);
        // Song C is no longer on the robot's list as the server holds it.
        assertTrue(!onRobot(rid).getPlayList().contains("Song C"));
    }

    @Test
    public void myMusicPlaysOnTheRobotAddsToItsListAndDeletes() {
        start("13850000302");
        long rid = RobotManager.getInstance().getRobot().getRid();
        Robots.call(cb -> SDKhelper.getInstance().updateFavouriteList(
                "[{\"name\":\"Fav 1\",\"url\":\"http://127.0.0.1/f1.mp3\"},{\"name\":\"Fav 2\",\"url\":\"http://127.0.0.1/f2.mp3\"}]", cb));
        MyMusicActivity music = open(R.id.music_btn, MyMusicActivity.class);
        ListView list = music.findViewById(R.id.list_view);
        Host.await(() -> list.getAdapter().getCount() == 2);

        // Item 0 opens a choice dialog where choice 0 sends the track to the robot. For item 1,
        // choice 1 adds the track to the robot's play list.
        shadowOf(list).performItemClick(0);
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.lvItemDialog);
        shadowOf(choices).performItemClick(0);
        Host.await(() -> music.getString(R.string.already_add_to_device).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Fav 1", onRobot(rid).getName());
        shadowOf(list).performItemClick(1);
        choices = ShadowDialog.getLatestDialog().findViewById(R.id.lvItemDialog);
        shadowOf(choices).performItemClick(1);
        Host.await(() -> music.getString(R.string.already_add_to_play_list).equals(ShadowToast.getTextOfLatestToast()));
        // MediaPlayHelper.queue is read statically and holds two entries after Fav 2 is added.
        assertEquals(2, MediaPlayHelper.queue.size());
        assertTrue(onRobot(rid).getPlayList().contains("Fav 2"));

        EditMusicActivity edit = openFrom(appBarButton(music), EditMusicActivity.class);
        ((CheckBox) edit.findViewById(R.id.all_check)).setChecked(true);
        edit.findViewById(R.id.delete_btn).performClick();
        ListView editList = edit.findViewById(R.id.list_view);
        Host.await(() -> editList.getAdapter().getCount() == 0);
        assertEquals(0, ((List<?>) Robots.call(cb -> SDKhelper.getInstance().queryFavouriteList(cb))).size());
    }

    @Test
    public void myMusicReloadThatFailsEmptiesTheShownList() {
        start("13850000305");
        Robots.call(cb -> SDKhelper.getInstance().updateFavouriteList(
                "[{\"name\":\"Fav 1\",\"url\":\"http://127.0.0.1/f1.mp3\"}]", cb));
        MyMusicActivity music = open(R.id.music_btn, MyMusicActivity.class);
        ListView list = music.findViewById(R.id.list_view);
        Host.await(() -> list.getAdapter().getCount() == 1);
        EditMusicActivity edit = openFrom(appBarButton(music), EditMusicActivity.class);
        edit.findViewById(R.id.close_btn).performClick();
        // Failing mode is set only around the reload and reset in finally, so a failed wait does
        // not leave later tests with a failing server.
        Host.server().setFailing(true);
        try {
            // Result code 22 from the editor makes the music screen reload, and the reload fails
            // here. The wait ends once a dialog has been shown and then dismissed.
            shadowOf(music).receiveResult(shadowOf(music).getNextStartedActivityForResult().intent, 22, null);
            Host.await(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            Host.server().setFailing(false);
        }
        // the list is empty, so the empty view shows, not the row that is gone
        assertEquals(View.VISIBLE, music.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void babyTalkListsTheRobotsConversationsAndPlaysThem() {
        start("13850000303");
        // The talk screen is built through an ActivityController so that the test can drive its
        // pause, stop and destroy.
        device().getView().findViewById(R.id.talk_btn).performClick();
        ActivityController<BabyTalkActivity> screen =
                Robolectric.buildActivity(BabyTalkActivity.class, Robots.next(BabyTalkActivity.class)).setup();
        BabyTalkActivity talk = screen.get();
        ListView list = talk.findViewById(R.id.chat_msg_listview);
        // The server holds two conversation entries for this robot.
        Host.await(() -> list.getAdapter().getCount() == 2);
        ChatAdapter adapter = (ChatAdapter) list.getAdapter();
        // populateItems creates the row views, so that row 1 and its text can be checked.
        shadowOf(list).populateItems();
        View row = list.getChildAt(1);
        assertTrue(((TextView) row.findViewById(R.id.text)).getText().length() > 0);
        // the phone decodes the robot's recordings once they are here as wav files
        File dir = new File(AppConstants.babyTalkPath);
        // listFiles returns null while the directory does not exist, so the null check comes
        // first. The wait ends when there are exactly two .wav files.
        Host.await(() -> dir.listFiles((d, n) -> n.endsWith(".wav")) != null
                && dir.listFiles((d, n) -> n.endsWith(".wav")).length == 2);
        for (File wav : dir.listFiles((d, n) -> n.endsWith(".wav"))) {
            // ShadowMediaPlayer needs media info registered for each data source before that
            // source is prepared. Each file gets a 1000 ms duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        row.findViewById(R.id.play_audio).performClick();
        // The playback state is read from the adapter's isPlaying flag and from its player.
        Host.await(() -> adapter.isPlaying && adapter.player.isPlaying());
        // nothing older than the first entry
        talk.onRefresh();
        Host.await(() -> talk.getString(R.string.no_more_data).equals(ShadowToast.getTextOfLatestToast()));
        // Pausing the screen must stop playback, which shows in the adapter's flag.
        screen.pause();
        assertFalse(adapter.isPlaying);
        screen.stop().destroy();
    }

    @Test
    public void deviceInfoRenameAndUnbindMovesToTheNextRobotThenToNoDevice() {
        start("13850000304");
        GroupRobot first = RobotManager.getInstance().getRobot();
        // A second robot is bound into the same group, so unbinding the first one leaves a robot
        // to move to.
        Robots.call(cb -> SDKhelper.getInstance().bindRobot("Y10B0002", (int) first.getGid(), "Bobo", cb));
        DeviceInfoActivity info = open(R.id.device_iv, DeviceInfoActivity.class);
        // The name, group and version shown are the server's data for Y10B0001.
        assertEquals("Robo", text(info, R.id.device_nick_name_tv));
        assertEquals("Y10B0001", text(info, R.id.device_id_tv));
        assertEquals("Family", text(info, R.id.device_group_tv));
        assertEquals("1.0.3", text(info, R.id.device_version_tv));

        ChangerRobotNickNameActivity rename = openFrom(info.findViewById(R.id.modify_device_nick_name_tv), ChangerRobotNickNameActivity.class);
        EditText name = rename.findViewById(R.id.nick_name_edt);
        assertEquals("Robo", name.getText().toString());
        // A name that is too long only shows a toast and the screen stays open. A valid name
        // finishes the screen with result 25 and a result intent that carries the new name, which
        // the info screen shows once it receives the result.
        name.setText("a name far too long");
        appBarButton(rename).performClick();
        assertEquals(rename.getString(R.string.nickname_too_long), ShadowToast.getTextOfLatestToast());
        name.setText("Robbie");
        appBarButton(rename).performClick();
        Host.await(rename::isFinishing);
        assertEquals(25, shadowOf(rename).getResultCode());
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, 25, shadowOf(rename).getResultIntent());
        assertEquals("Robbie", text(info, R.id.device_nick_name_tv));
        ChangerRobotNickNameActivity again = openFrom(info.findViewById(R.id.modify_device_nick_name_tv), ChangerRobotNickNameActivity.class);
        assertEquals("Robbie", ((EditText) again.findViewById(R.id.nick_name_edt)).getText().toString());
        // The rename also reaches the Device tab's title, which is checked asynchronously.
        Host.await(() -> ((TextView) device().getView().findViewById(R.id.my_device_tv)).getText().toString().equals("Robbie"));

        // unbinding the current robot moves to the other one, then to the no-device page
        info.findViewById(R.id.bt_unbind).performClick();
        // Unbinding starts MainActivity again, and Robots.next consumes that start so later screen
        // lookups do not pick it up.
        Robots.next(MainActivity.class);
        assertEquals(info.getString(R.string.unbind_success), ShadowToast.getTextOfLatestToast());
        // The current robot switches to rid 1002, the second robot bound in this test.
        Host.await(() -> RobotManager.getInstance().getRobot().getRid() == 1002);
        DeviceInfoActivity info2 = open(R.id.device_iv, DeviceInfoActivity.class);
        assertEquals("Bobo", text(info2, R.id.device_nick_name_tv));
        info2.findViewById(R.id.bt_unbind).performClick();
        Robots.next(MainActivity.class);
        // With no robot left, the Device tab is hidden, the fragment under tag "5" is a
        // NoDeviceFragment, and RobotManager holds no robot.
        Host.await(() -> device().isHidden() && main.getSupportFragmentManager().findFragmentByTag("5") instanceof NoDeviceFragment);
        assertNull(RobotManager.getInstance().getRobot());
    }
}
