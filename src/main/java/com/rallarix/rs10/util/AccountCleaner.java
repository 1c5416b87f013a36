package com.rallarix.rs10.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the live activities (SimpleBaseActivity registers each one from onCreate to onDestroy) so
 * they can all be closed when the account's session ends: after a password change or reset, after
 * registering and on logout. Callers start the next screen (usually LoginActivity) first; it is not
 * created yet when the list is closed, so it survives.
 */
public class AccountCleaner {

    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The list is copied and emptied first, because each finished activity removes itself later
     * from onDestroy.
     */
    public static void finishAllActivities() {
        List<Activity> toFinish = new ArrayList<>(activities);
        activities.clear();
        for (Activity activity : toFinish) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Ends the signed-in screens: every tracked activity is finished.
     */
    public static void clear() {
        finishAllActivities();
    }
}
