/*
 * Tests the help screen for a robot model and the textbook filter of ContentActivity, after
 * App.start signs in. Lists are read by polling: each check re-fetches the RecyclerView, measures
 * and lays it out so rows exist, and waits until adapter and row counts match. The textbook tests
 * pick a version, subject and grade by row text, then check paging: pages of ten, a footer row
 * that reports "no more" or offers a retry, and a failed page fetched again on tapping the footer.
 */
package com.rallarix.rs10.unreached;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.rallarix.robot.entity.AlbumEntity;
import com.rallarix.rs10.Host;
import com.rallarix.rs10.Robots;
import com.rallarix.rs10.activity.ContentActivity;
import com.rallarix.rs10.activity.HelpFunctionActivity;
import com.rallarix.rs10.constant.ContentType;
import com.rallarix.rs10.constant.RobotType;
import com.rallarix.y10.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Help for a robot model (HelpFunctionActivity) and textbooks (ContentActivity's textbook page). */
@RunWith(RobolectricTestRunner.class)
public class HelpAndTextbooksTest {

    @After
    public void release() {
        App.release();
    }

    /**
     * The supplier is called on every poll, so a view that only appears later is still found;
     * until it has an adapter the poll returns false.
     */
    private static RecyclerView rows(Supplier<RecyclerView> list, int count) {
        RecyclerView[] found = new RecyclerView[1];
        Host.await(() -> {
            found[0] = list.get();
            if (found[0] == null || found[0].getAdapter() == null) {
                return false;
            }
            found[0].measure(0, 0);
            found[0].layout(0, 0, 1080, 1920);
            return found[0].getAdapter().getItemCount() == count && found[0].getChildCount() == count;
        });
        return found[0];
    }

    /**
     * Clicks the first laid-out row whose R.id.tv text matches, and fails if no row does.
     */
    private static void tap(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.tv);
            if (tv != null && tv.getText().toString().equals(text)) {
                tv.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void helpVideosForTheRobotModelPlay() {
        App.start("13810010501", "Y10B0010");
        // The intent names the model, Y10B, whose help is shown.
        HelpFunctionActivity help = Robolectric.buildActivity(HelpFunctionActivity.class,
                new Intent().putExtra("intent_extra_type", RobotType.Y10B)).setup().get();
        // The second tab shows the fragment tagged "fragment_1"; idling the looper lets that
        // fragment transaction run first.
        App.find(help, R.id.tab_2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View videos = help.getSupportFragmentManager().findFragmentByTag("fragment_1").getView();
        RecyclerView list = rows(() -> videos.findViewById(R.id.recycler_view), 2);
        assertEquals("Y10B联网", ((TextView) list.getChildAt(0).findViewById(R.id.tv)).getText().toString());
        list.getChildAt(1).performClick();
        // Clicking the second video starts an ACTION_VIEW intent whose data ends in
        // "/files/help/Y10B-video2.mp4".
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertTrue(play.getDataString().endsWith("/files/help/Y10B-video2.mp4"));
    }

    /** The textbook screen filtered to 人教版, 数学, 二年级上册. */
    private static ContentActivity secondGradeMaths() {
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class,
                new Intent().putExtra("content_type", ContentType.CUSTOM_TEXTBOOK_CONTENT)).setup().get();
        // The filter lists hold two versions, three subjects and three grades; a row is chosen in
        // each before confirming.
        tap(rows(() -> content.findViewById(R.id.recycler_view_version), 2), "人教版");
        tap(rows(() -> content.findViewById(R.id.recycler_view_subject), 3), "数学");
        tap(rows(() -> content.findViewById(R.id.recycler_view_grade), 3), "二年级上册");
        App.find(content, R.id.btn_ok).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return content;
    }

    @Test
    public void textbooksFilteredByVersionSubjectAndGradeLoadPageByPage() {
        App.start("13810010502", "Y10B0010");
        ContentActivity content = secondGradeMaths();

        // ten on the first page, then with the footer in view the last two, then no more
        RecyclerView albums = rows(() -> content.findViewById(R.id.recycler_view), 13);
        // The 13 rows are twelve albums and the footer, with unit 1 first.
        assertEquals("人教版数学二年级上册 第1单元", ((TextView) albums.getChildAt(0).findViewById(R.id.tv)).getText().toString());
        // Layout is repeated until the footer at position 12 shows R.string.no_more, once the last
        // page has loaded.
        Host.await(() -> {
            albums.measure(0, 0);
            albums.layout(0, 0, 1080, 1920);
            return ((TextView) albums.getChildAt(12)).getText().toString().equals(content.getString(R.string.no_more));
        });

        // The twelfth album, at index 11, opens a ContentActivity for that album.
        albums.getChildAt(11).performClick();
        Intent album = Robots.next(ContentActivity.class);
        assertEquals(ContentType.CUSTOM_ALBUM_CONTENT, album.getSerializableExtra("content_type"));
        assertEquals("人教版数学二年级上册 第12单元", ((AlbumEntity) album.getSerializableExtra("album")).getAlbumName());
    }

    /** A next page that fails is asked for again, not skipped, when the footer is tapped. */
    @Test
    public void aFailedTextbookPageIsAskedForAgain() {
        App.start("13810010503", "Y10B0010");
        ContentActivity content = secondGradeMaths();
        // the first page, laid out short so the footer is out of view
        RecyclerView[] found = new RecyclerView[1];
        // A 300-pixel-high layout keeps the footer out of view; 11 items are the ten albums of
        // page one plus the footer.
        Host.await(() -> {
            found[0] = content.findViewById(R.id.recycler_view);
            if (found[0] == null || found[0].getAdapter() == null) {
                return false;
            }
            found[0].measure(0, 0);
            found[0].layout(0, 0, 1080, 300);
            return found[0].getAdapter().getItemCount() == 11;
        });
        RecyclerView albums = found[0];
        // The server fails requests from here; finally turns that off even if the wait throws.
        Host.server().setFailing(true);
        try {
            // Scrolling to the footer at position 10 asks for page two, which fails, so the footer
            // turns to R.string.load_failed_tap_to_retry.
            albums.scrollToPosition(10);
            Host.await(() -> {
                albums.measure(0, 0);
                albums.layout(0, 0, 1080, 300);
                RecyclerView.ViewHolder footer = albums.findViewHolderForAdapterPosition(10);
                return footer != null && ((TextView) footer.itemView).getText().toString()
                        .equals(content.getString(R.string.load_failed_tap_to_retry));
            });
        } finally {
            Host.server().setFailing(false);
        }
        // Tapping the footer asks for the same page again; 13 items, twelve albums plus footer,
        // show it was fetched, not skipped.
        albums.findViewHolderForAdapterPosition(10).itemView.performClick();
        Host.await(() -> albums.getAdapter().getItemCount() == 13);
    }
}
