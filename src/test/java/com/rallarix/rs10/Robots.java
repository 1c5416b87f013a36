package com.rallarix.rs10;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.activity.WelcomeActivity;
import com.rallarix.rs10.media.MediaPlayHelper;
import com.rallarix.rs10.util.RobotManager;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;


import static org.robolectric.Shadows.shadowOf;

/** The app started from its launcher with a signed-in account, and the robots it binds. */
public final class Robots {

    /** Signs in (optionally with a robot bound), starts the launcher and then the MainActivity it opens. */
    public static ActivityController<MainActivity> startMain(String phone, String robotId) {
        // what a new process starts with (the test JVM keeps the app's static state)
        Application app = RuntimeEnvironment.getApplication();
        EventBus.getDefault().removeAllStickyEvents();
        RobotManager.getInstance().setRobot(app, null);
        RobotManager.getInstance().setRobots(null);
        MediaPlayHelper.queue.clear();
        MediaPlayHelper.playList.clear();
        MediaPlayHelper.setMediaState(null);
        MediaPlayHelper.playMode = 0;
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        reset();
        Host.signedIn(app, phone, robotId);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next(MainActivity.class)).setup();
        if (robotId != null) {
            Host.await(() -> RobotManager.getInstance().getRobot() != null);
        }
        return main;
    }

    /** Waits for the app to start the given activity and returns its intent. */
    public static Intent next(Class<? extends Activity> type) {
        Application app = RuntimeEnvironment.getApplication();
        final Intent[] next = new Intent[1];
        Host.await(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                next[0] = i;
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** A user's tap after the 1.5 s that MediaPlayHelper.allowAction asks between control taps. */
    public static void tap(View v) {
        ReflectionHelpers.setStaticField(MediaPlayHelper.class, "lastActionTime", 0L);
        v.performClick();
    }

    /** Runs an SDK call and waits for its reply ("fail:code" on failure). */
    public static Object call(java.util.function.Consumer<RequestCallback<Object>> request) {
        final Object[] reply = new Object[1];
        request.accept(new RequestCallback<Object>() {
            @Override
            public void onResponse(Object response) {
                reply[0] = response == null ? "" : response;
            }

            @Override
            public void onFail(int code, String msg) {
                reply[0] = "fail:" + code;
            }
        });
        Host.await(() -> reply[0] != null);
        return reply[0];
    }

    /** The stand-in's robots are shared by all tests: each starts with them free and leaves them free. */
    public static void reset() {
        Host.server().resetRobots();
    }
}
