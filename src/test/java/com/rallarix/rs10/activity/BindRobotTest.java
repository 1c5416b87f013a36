/*
 * Drives the robot-binding flows through real activity screens against the server reached via
 * Host. One flow starts from the main screen's add-device button: model chooser, bind info, group
 * creation, device naming, then robot ID entry. The other starts from a chat group's settings,
 * where the model is chosen later. Screens are chained by hand: next() builds the activity the
 * application last started from that intent, and back() delivers a finished screen's result to its
 * caller, so each step runs in the order the app would run it. Assertions check toasts, the extras
 * passed along, and the robot RobotManager holds after binding.
 */
package com.rallarix.rs10.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.GroupInfo;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.Host;
import com.rallarix.rs10.MainActivity;
import com.rallarix.rs10.util.RobotManager;
import com.rallarix.y10.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking the model, choosing the group and name, and binding the robot by its ID. */
@RunWith(RobolectricTestRunner.class)
public class BindRobotTest {

    /**
     * Its shadow records each activity start, and next() consumes those starts one at a time.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The next screen the app started, now running. */
    private <T extends Activity> T next(Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each start is consumed once. A
        // null here throws before the class check is reached.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start, resume and visible, so the views are ready to be tapped.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A finished screen's result handed back to the one that started it. */
    private static void back(Activity caller, Activity finished) {
        // The finished screen's own launching intent is used as the request, and its result code
        // and result data go to the caller through the shadow.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** A tap; ButterKnife re-enables clicks from the main looper. */
    private static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app bar's text button ("next", "confirm"). */
    private static void tapBarButton(Activity a, int text) {
        // Searches the app bar's direct children for a TextView whose text equals the given string
        // resource, and fails with an AssertionError if none matches.
        ViewGroup bar = a.findViewById(R.id.app_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View v = bar.getChildAt(i);
            if (v instanceof TextView && a.getString(text).equals(((TextView) v).getText().toString())) {
                tap(v);
                return;
            }
        }
        throw new AssertionError("no bar button " + a.getString(text));
    }

    private static View row(Activity a, int list, int position) {
        RecyclerView rv = a.findViewById(list);
        // A RecyclerView creates no view holders until it is measured and laid out, so it is
        // forced to 1080x1920 here. The position must fall within that area, otherwise
        // findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String toast() {
        // Idles first, so that a toast posted to the main looper has been shown before its text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** An account signed in on this phone, started as the app starts: the main screen. */
    private MainActivity signedInMain(String phone) {
        // The account is signed in before the welcome screen launches, and the welcome screen then
        // goes on to the main screen. The wait covers the gap until that start is recorded.
        Host.signedIn(app, phone, null);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Host.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return next(MainActivity.class);
    }

    /** A chat group of the signed-in user. */
    private static GroupInfo group(String name) {
        // A one-element array lets the anonymous callback store its outcome. On failure the
        // message string is stored, so the cast on return throws ClassCastException instead of the
        // test hanging.
        final Object[] made = new Object[1];
        SDKhelper.getInstance().createChatGroup(name, new RequestCallback() {
            @Override
            public void onResponse(Object o) {
                made[0] = o;
            }

            @Override
            public void onFail(int code, String msg) {
                made[0] = msg;
            }
        });
        // Either outcome makes made[0] non-null, so the wait ends in both cases.
        Host.await(() -> made[0] != null);
        return (GroupInfo) made[0];
    }

    @Test
    public void bindFromNoDevicePage() {
        MainActivity main = signedInMain("13860100001");
        // The add-device button is in a view that appears only after the main screen has loaded
        // the account's devices.
        Host.await(() -> main.findViewById(R.id.add_device_iv) != null);
        group("Family");

        tap(main.findViewById(R.id.add_device_iv));
        ChooseRobotTypeForBindingActivity choose = next(ChooseRobotTypeForBindingActivity.class);
        // Row 2 of the model list maps to robot_type 1, as the next assertion checks.
        tap(row(choose, R.id.recycler_view, 2));
        AddBindActivity add = next(AddBindActivity.class);
        assertEquals(1, add.getIntent().getIntExtra("robot_type", -1));
        tap(add.findViewById(R.id.bind_btn));
        DeviceBindActivity bind = next(DeviceBindActivity.class);

        tap(bind.findViewById(R.id.item_create_wechat_group));
        CreateChatGroupActivity create = next(CreateChatGroupActivity.class);
        ((EditText) create.findViewById(R.id.et)).setText("Home");
        tapBarButton(create, R.string.confirm);
        Host.await(create::isFinishing);
        back(bind, create);
        RecyclerView groups = bind.findViewById(R.id.rv_chat_group);
        // Two groups exist at this point: the one made by group("Family") and the one just created
        // on this screen.
        Host.await(() -> groups.getAdapter().getItemCount() == 2);
        tapBarButton(bind, R.string.next_step);
        // Pressing next with an empty device name only shows a toast and starts nothing.
        assertEquals(app.getString(R.string.device_name_can_not_be_empty), toast());
        assertNull(shadowOf(app).getNextStartedActivity());
        ((EditText) bind.findViewById(R.id.et_device_name)).setText("Tuan");
        tapBarButton(bind, R.string.next_step);
        BindRobotActivity robot = next(BindRobotActivity.class);
        assertEquals("Tuan", robot.getIntent().getStringExtra("robotName"));
        assertEquals(1, robot.getIntent().getIntExtra("robot_type", -1));

        tap(robot.findViewById(R.id.bt));
        // Binding with the ID field as the screen leaves it gives the check-ID toast. A bind with
        // a valid ID then returns to the main screen.
        Host.await(() -> app.getString(R.string.bind_failed_check_rid).equals(toast()));
        ((EditText) robot.findViewById(R.id.et)).setText("Y10C0003");
        tap(robot.findViewById(R.id.bt));
        Host.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(app.getString(R.string.bind_success), toast());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The bound robot becomes RobotManager's current robot, with the chosen name and the group
        // created in this flow.
        assertEquals("Y10C0003", RobotManager.getInstance().getRobot().getId());
        assertEquals("Tuan", RobotManager.getInstance().getRobot().getRobot_group_nickname());
        assertEquals("Home", RobotManager.getInstance().getRobot().getGroup_name());
    }

    @Test
    public void addRobotToGroupFromGroupSettings() {
        signedInMain("13860100002");
        GroupInfo home = group("Home");
        // The gid is cast to long because the settings screen reads it as a long extra.
        Intent open = new Intent(app, ChatGroupSettingActivity.class).putExtra("gid", (long) home.getGid())
                .putExtra("gname", "Home");
        ChatGroupSettingActivity settings = Robolectric.buildActivity(ChatGroupSettingActivity.class, open).setup().get();
        RecyclerView members = settings.findViewById(R.id.rv);
        // The member list has two rows before any robot joins. Row 1 opens a dialog whose
        // add-device entry leads to the bind screen.
        Host.await(() -> members.getAdapter().getItemCount() == 2);
        tap(row(settings, R.id.rv, 1));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.add_device_container));
        DeviceBindActivity bind = next(DeviceBindActivity.class);
        ((EditText) bind.findViewById(R.id.et_device_name)).setText("Yuan");
        RecyclerView groups = bind.findViewById(R.id.rv_chat_group);
        // Only the one group exists for this account.
        Host.await(() -> groups.getAdapter().getItemCount() == 1);

        // The model is not known yet: the chooser hands it back.
        tapBarButton(bind, R.string.next_step);
        ChooseRobotTypeForBindingActivity choose = next(ChooseRobotTypeForBindingActivity.class);
        tap(row(choose, R.id.recycler_view, 1));
        // Picking a model here starts nothing by itself. The choice goes back to the bind screen
        // as a result, and the bind screen then starts the robot ID screen.
        assertNull(shadowOf(app).peekNextStartedActivity());
        back(bind, choose);
        BindRobotActivity robot = next(BindRobotActivity.class);
        // Row 1 of the chooser yields robot_type 2, and the group picked in settings is passed
        // along as gid.
        assertEquals(2, robot.getIntent().getIntExtra("robot_type", -1));
        assertEquals(home.getGid(), robot.getIntent().getLongExtra("gid", 0));
        ((EditText) robot.findViewById(R.id.et)).setText("Y10D0004");
        tap(robot.findViewById(R.id.bt));
        Host.await(robot::isFinishing);
        // Unlike the first flow, binding from settings finishes with a result instead of starting
        // the main screen.
        assertNull(shadowOf(app).peekNextStartedActivity());
        back(bind, robot);
        back(settings, bind);
        // The member list grows from 2 to 3 rows, and the new robot shows at row 1 under the name
        // typed on the bind screen.
        Host.await(() -> members.getAdapter().getItemCount() == 3);
        assertEquals("Yuan", ((TextView) row(settings, R.id.rv, 1).findViewById(R.id.tv_member_name)).getText().toString());

        // Reusing the same intent to bind the same ID a second time gives the already-bound toast
        // and leaves the screen open.
        BindRobotActivity again = Robolectric.buildActivity(BindRobotActivity.class, robot.getIntent()).setup().get();
        ((EditText) again.findViewById(R.id.et)).setText("Y10D0004");
        tap(again.findViewById(R.id.bt));
        Host.await(() -> app.getString(R.string.already_bind).equals(toast()));
        assertFalse(again.isFinishing());
    }
}
