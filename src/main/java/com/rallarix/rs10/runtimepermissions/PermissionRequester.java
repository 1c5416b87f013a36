/*
 * Walks the manifest's requested permissions on each request call, settling what it can at once
 * and sending the rest to the system dialog through a RequestFragment. The shared instance keeps
 * no per-request state; the BasePermissionRequest is first told the full list, then receives
 * handlePermissionResult calls, some during request and the rest later from the fragment.
 */
package com.rallarix.rs10.runtimepermissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for every permission the manifest declares and reports each outcome to a
 * BasePermissionRequest: granted ones at once, missing ones after the system dialog, unknown ones
 * as NOT_FOUND. The dialog's answer arrives in a small headless fragment added to the activity,
 * so the activity itself needs no onRequestPermissionsResult.
 */
public class PermissionRequester {

    private static final String TAG = PermissionRequester.class.getSimpleName();
    private static final String FRAGMENT_TAG = "permission_requester";
    private static final int REQUEST_CODE = 0x501;

    private static PermissionRequester instance;

    public static synchronized PermissionRequester getInstance() {
        if (instance == null) {
            instance = new PermissionRequester();
        }
        return instance;
    }

    private PermissionRequester() {
    }

    public void request(Activity activity, BasePermissionRequest request) {
        String[] permissions = getManifestPermissions(activity);
        // Every permission is registered as pending before any result is reported, because granted
        // ones are reported within the loop below.
        request.addPendingPermissions(permissions);

        List<String> toAsk = new ArrayList<>();
        PackageManager pm = activity.getPackageManager();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                request.handlePermissionResult(permission, Permissions.GRANTED);
                continue;
            }
            // getPermissionInfo fails for a name the system does not define, and such a name is
            // reported as NOT_FOUND instead of being asked for.
            try {
                pm.getPermissionInfo(permission, 0);
                toAsk.add(permission);
            } catch (PackageManager.NameNotFoundException e) {
                request.handlePermissionResult(permission, Permissions.NOT_FOUND);
            }
        }

        if (toAsk.isEmpty()) {
            return;
        }
        if (Build.VERSION.SDK_INT < 23) {
            // Before runtime permissions, a permission not granted at install is simply denied.
            for (String permission : toAsk) {
                request.handlePermissionResult(permission, Permissions.DENIED);
            }
            return;
        }
        // The fragment is headless, added by tag with no view; commitAllowingStateLoss lets the
        // transaction go through even after the activity has saved its state.
        FragmentManager fm = activity.getFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.setup(request, toAsk.toArray(new String[toAsk.size()]));
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /**
     * An empty array comes back when the package cannot be read or declares no permissions, so
     * request then reports nothing and adds no fragment.
     */
    private String[] getManifestPermissions(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                return info.requestedPermissions;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "package not found: " + e);
        }
        return new String[0];
    }

    /**
     * Asks once when attached, hands each answer on, then removes itself.
     */
    public static class RequestFragment extends Fragment {
        private BasePermissionRequest request;
        private String[] permissions;

        void setup(BasePermissionRequest request, String[] permissions) {
            this.request = request;
            this.permissions = permissions;
        }

        @Override
        public void onStart() {
            super.onStart();
            // Clearing permissions after asking keeps a later onStart, e.g. on return from the
            // dialog, from asking again.
            if (permissions != null && Build.VERSION.SDK_INT >= 23) {
                requestPermissions(permissions, REQUEST_CODE);
                permissions = null;
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            if (request != null) {
                for (int i = 0; i < permissions.length; i++) {
                    // An entry without a matching grant result counts as denied; when the dialog
                    // is cancelled the arrays can be empty and the loop makes no calls.
                    boolean granted = i < grantResults.length
                            && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    request.handlePermissionResult(permissions[i], granted ? Permissions.GRANTED : Permissions.DENIED);
                }
            }
            // The fragment removes itself once the answer is handled, so each request's fragment
            // lasts only until its result; the null check covers a fragment already detached.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
