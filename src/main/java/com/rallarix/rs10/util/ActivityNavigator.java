/*
 * Starts activities with one shared slide transition, and can also wait for a result or close the
 * caller. Every method builds an explicit Intent to the given class and starts it. Where an
 * Activity is at hand, it then calls overridePendingTransition, which has to come right after the
 * start call for the animation to apply. The string-action variants close the calling activity
 * only for the exact text "finish".
 */
package com.rallarix.rs10.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.rallarix.y10.R;

public class ActivityNavigator {
    public static void startActivityForResult(Activity fromActivity, Class activityClass, int requestCode) {
        fromActivity.startActivityForResult(new Intent(fromActivity, activityClass), requestCode);
        fromActivity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_right);
    }

    public static void startActivityWithBundle(Activity fromActivity, Class activityClass, Bundle bundle, int requestCode) {
        Intent intent = new Intent(fromActivity, activityClass);
        intent.putExtras(bundle);
        fromActivity.startActivityForResult(intent, requestCode);
        fromActivity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_right);
    }

    public static void startActivityWithBundleAndFinish(Activity fromActivity, Class activityClass, String action, Bundle bundle) {
        Intent intent = new Intent(fromActivity, activityClass);
        intent.putExtras(bundle);
        fromActivity.startActivity(intent);
        fromActivity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_right);
        // action must not be null here because equals is called on it. startActivityByAction
        // compares from the literal side instead, so null is accepted there.
        if (action.equals("finish")) {
            fromActivity.finish();
        }
    }

    public static void startActivityByAction(Context fromActivity, Class activityClass, String action) {
        startActivityOptionallyFinish(fromActivity, activityClass, "finish".equals(action));
    }

    public static void startActivityOptionallyFinish(Context fromContext, Class activityClass, boolean shouldFinish) {
        Intent intent = new Intent(fromContext, activityClass);

        // A non-Activity context, such as a Service or the application, has no task of its own.
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from one.
        if (!(fromContext instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        fromContext.startActivity(intent);

        // Transitions and finish() exist only on Activity, so a plain Context just starts the
        // target.
        if (fromContext instanceof Activity) {
            Activity fromActivity = (Activity) fromContext;
            fromActivity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_right);

            if (shouldFinish) {
                fromActivity.finish();
            }
        }
    }

    public static void startFragmentActivityForResult(Fragment fromFragment,Activity activityContext, Class activityClass, int requestCode) {
        // The fragment starts the activity, so the result comes back to the fragment's
        // onActivityResult. The host activity is still needed for the transition.
        fromFragment.startActivityForResult(new Intent(activityContext, activityClass), requestCode);
        activityContext.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_right);
    }
}
