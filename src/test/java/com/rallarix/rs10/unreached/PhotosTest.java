/*
 * Drives PhotoActivity under Robolectric against the photo names the robot SDK reports. With
 * control of the robot taken, it refreshes and waits for one cell per name, opens cell 1 in
 * BigImageActivity, then ticks and deletes cell 0 and checks that the grid and the SDK list each
 * drop by one. With control released, a refresh must fail with a toast.
 */
package com.rallarix.rs10.unreached;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.rallarix.robot.SDKhelper;
import com.rallarix.rs10.Host;
import com.rallarix.rs10.Robots;
import com.rallarix.rs10.activity.BigImageActivity;
import com.rallarix.rs10.activity.PhotoActivity;
import com.rallarix.y10.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** The robot's photos: PhotoActivity fetches them under control of the robot, and deletes them. */
@RunWith(RobolectricTestRunner.class)
public class PhotosTest {

    /**
     * JUnit runs this after every test, failed ones too, so each App.start in a test is matched by
     * App.release.
     */
    @After
    public void release() {
        App.release();
    }

    /**
     * AdapterView children exist only after layout, so each check measures and lays out the grid
     * at 1080 by 1920. Only then are both the adapter count and the child count compared with
     * count.
     */
    private static GridView grid(PhotoActivity photos, int count) {
        GridView grid = photos.findViewById(R.id.photo);
        Host.await(() -> {
            grid.measure(0, 0);
            grid.layout(0, 0, 1080, 1920);
            return grid.getAdapter() != null && grid.getAdapter().getCount() == count && grid.getChildCount() == count;
        });
        return grid;
    }

    @Test
    public void fetchTheRobotsPhotosViewOneAndDeleteOne() {
        String rid = String.valueOf(App.start("13810010301", "Y10B0010").getRid());
        PhotoActivity photos = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        // the user taps "refresh" only after the screen has taken control of the robot
        Robots.call(cb -> SDKhelper.getInstance().controlRobot(rid, cb));
        // The expected count comes from the SDK before the refresh, so the test follows whatever
        // photos the robot holds rather than a fixed number.
        int onRobot = ((List<?>) Robots.call(cb -> SDKhelper.getInstance().queryPhotoNames(cb))).size();
        App.find(photos, R.id.photo_refersh).performClick();
        GridView grid = grid(photos, onRobot);

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent big = Robots.next(BigImageActivity.class);
        assertEquals(1, big.getIntExtra("position", -1));
        Robolectric.buildActivity(BigImageActivity.class, big).setup();

        // The long press is delivered straight to the listener for position 0. The grid is then
        // laid out again so that child 0 reflects it before its check box is ticked.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        ((CheckBox) grid.getChildAt(0).findViewById(R.id.check)).setChecked(true);
        App.find(photos, R.id.photo_delete).performClick();
        grid(photos, onRobot - 1);
        @SuppressWarnings("unchecked")
        List<String> left = (List<String>) Robots.call(cb -> SDKhelper.getInstance().queryPhotoNames(cb));
        assertEquals(onRobot - 1, left.size());
        // The name now shown in cell 0 must be one that the SDK still lists.
        assertEquals(true, left.contains(((TextView) grid.getChildAt(0).findViewById(R.id.photo_name)).getText().toString()));

        // out of control of the robot a refresh fails, and the screen lets the user try again
        Robots.call(cb -> SDKhelper.getInstance().unControlRobot(rid, cb));
        View refresh = App.find(photos, R.id.photo_refersh);
        refresh.performClick();
        assertEquals(photos.getString(R.string.lbl_loading_failed), ShadowToast.getTextOfLatestToast());
        Host.await(() -> refresh.isEnabled() && !ShadowDialog.getLatestDialog().isShowing());
    }
}
