/*
 * Brings the app into a signed-in, running state for the unreached tests and cleans it up
 * afterwards. Starting goes from the welcome screen to the main screen with the intent the welcome
 * screen started, then waits until a robot is chosen and the SDK is connected. Cleanup walks the
 * account's robots, deletes each robot's alarms and then unbinds it. The picker helper works on
 * whatever alert dialog is latest, so it must run right after the tap that opens one.
 */
package com.rallarix.rs10.unreached;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.Alarm;
import com.rallarix.robot.entity.GroupRobot;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.Host;
import com.rallarix.rs10.MainActivity;
import com.rallarix.rs10.Robots;
import com.rallarix.rs10.activity.WelcomeActivity;
import com.rallarix.rs10.util.RobotManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The running app these screens are started in: an account signed in on this phone, started from
 * the launcher up to the main screen with its robot chosen and the socket up.
 */
final class App {

    static GroupRobot start(String phone, String robotId) {
        Application app = RuntimeEnvironment.getApplication();
        Host.signedIn(app, phone, robotId);
        // WelcomeActivity starts MainActivity; that intent is taken with Robots.next and used to
        // build the main screen.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Robolectric.buildActivity(MainActivity.class, Robots.next(MainActivity.class)).setup();
        // Returns only once RobotManager has a current robot and the SDK socket is connected.
        Host.await(() -> RobotManager.getInstance().getRobot() != null && SDKhelper.getInstance().isConnected());
        return RobotManager.getInstance().getRobot();
    }

    /** Sets the wheels of the picker now shown, in order, and confirms. */
    static void pick(int... values) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view is a row whose children are the wheels, in the order the values are
        // given.
        ViewGroup row = (ViewGroup) shadowOf(dialog).getView();
        for (int i = 0; i < values.length; i++) {
            NumberPicker wheel = (NumberPicker) row.getChildAt(i);
            // The previous value is kept to pass to the listener.
            int old = wheel.getValue();
            wheel.setValue(values[i]);
            // NumberPicker.setValue does not notify the value-change listener, so the listener is
            // called by hand with the old and new values.
            NumberPicker.OnValueChangeListener turned = shadowOf(wheel).getOnValueChangeListener();
            if (turned != null) {
                turned.onValueChange(wheel, old, values[i]);
            }
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so work posted by the confirm button runs before the caller
        // asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Frees the account's robots, without alarms, for the other tests (the stand-in's robots are shared). */
    @SuppressWarnings("unchecked")
    static void release() {
        // Robots.call returns the callback's answer; anything that is not a List leaves nothing to
        // free.
        Object robots = Robots.call(cb -> SDKhelper.getInstance().queryRobots(cb));
        if (robots instanceof List) {
            for (GroupRobot r : new ArrayList<>((List<GroupRobot>) robots)) {
                Object alarms = Robots.call(cb -> SDKhelper.getInstance().queryAlarms(r.getRid(), 0, (RequestCallback) cb));
                // A non-list alarm answer is treated as no alarms, so the robot is still unbound.
                for (Alarm a : alarms instanceof List ? (List<Alarm>) alarms : new ArrayList<Alarm>()) {
                    Robots.call(cb -> SDKhelper.getInstance().deleteAlarm(r.getRid(), 0, a.getId(), (RequestCallback) cb));
                }
                // Each robot is unbound only after its alarms are deleted.
                Robots.call(cb -> SDKhelper.getInstance().unBindRobot(r.getRid(), r.getGid(), cb));
            }
        }
    }

    static View find(Activity a, int id) {
        View v = a.findViewById(id);
        if (v == null) {
            // The error names the missing view by its resource entry name.
            throw new AssertionError("no view " + a.getResources().getResourceEntryName(id));
        }
        return v;
    }
}
