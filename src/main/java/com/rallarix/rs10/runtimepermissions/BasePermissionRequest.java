/*
 * Tracks the runtime permissions still waiting for a result and turns the results into callbacks
 * on the main thread. Subclasses first register the requested names with addPendingPermissions and
 * then pass each outcome to handlePermissionResult. That method removes the name, posts
 * onPermissionDenied for a denial, and posts onAllGranted once the set is empty. A permission that
 * is not found counts as granted if onPermissionNotFound returns true, which the default does, and
 * as denied otherwise. Both methods are synchronized, so results from several threads update the
 * set one at a time.
 */
package com.rallarix.rs10.runtimepermissions;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class BasePermissionRequest {

    private final static String TAG = BasePermissionRequest.class.getSimpleName();

    /**
     * Names still waiting for a result; a duplicate name is stored once, so a single result clears
     * it.
     */
    private final Set<String> pendingPermissions = new HashSet<>(1);
    private Looper mainLooper = Looper.getMainLooper();

    public abstract void onAllGranted();

    public abstract void onPermissionDenied(final String permission);

    @CallSuper
    protected final synchronized void addPendingPermissions(@NonNull String[] permissions) {
        Collections.addAll(pendingPermissions, permissions);
    }

    @CallSuper
    protected final synchronized boolean handlePermissionResult(@NonNull final String permission, final Permissions permissionResult) {
        // Set to true whenever a callback is posted, for a denial as well as a full grant; false
        // means results are still pending.
        boolean allGranted = false;
        pendingPermissions.remove(permission);
        if (permissionResult == Permissions.GRANTED && pendingPermissions.isEmpty()) {
            allGranted = true;
            // The callback runs later on the main looper, after the lock is released, so
            // subclasses can touch the UI.
            new Handler(mainLooper).post(new Runnable() {
                @Override
                public void run() {
                    onAllGranted();
                }
            });
        } else if (permissionResult == Permissions.DENIED) {
            allGranted = true;
            new Handler(mainLooper).post(new Runnable() {
                @Override
                public void run() {
                    onPermissionDenied(permission);
                }
            });
        } else if (permissionResult == Permissions.NOT_FOUND) {
            if (!onPermissionNotFound(permission)) {
                allGranted = true;
                new Handler(mainLooper).post(new Runnable() {
                    @Override
                    public void run() {
                        onPermissionDenied(permission);
                    }
                });
            } else if (pendingPermissions.isEmpty()) {
                allGranted = true;
                new Handler(mainLooper).post(new Runnable() {
                    @Override
                    public void run() {
                        onAllGranted();
                    }
                });
            }
        }
        return allGranted;
    }

    /**
     * Returns true if the permission can be ignored
     *
     * @param permission to ignore
     * @return true if permission should be ignored
     */
    public synchronized boolean onPermissionNotFound(final String permission) {
        Log.d(TAG, "Permission not found: " + permission);
        return true;
    }
}
