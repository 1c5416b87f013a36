package com.rallarix.rs10;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Android's service manager for bound services: the first bind creates the service and asks it
 * for its binder, and when the last connection unbinds, the service is destroyed.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowServiceHost extends ShadowContextImpl {

    private static final Map<ComponentName, ServiceController<? extends Service>> running = new HashMap<>();
    private static final Map<ComponentName, IBinder> binders = new HashMap<>();
    private static final Map<ServiceConnection, ComponentName> connections = new HashMap<>();

    @Implementation
    @Override
    protected boolean bindService(Intent intent, final ServiceConnection connection, int flags) {
        final ComponentName name = intent.getComponent();
        if (!running.containsKey(name)) {
            try {
                ServiceController<? extends Service> controller = Robolectric.buildService(
                        Class.forName(name.getClassName()).asSubclass(Service.class), intent).create();
                running.put(name, controller);
                binders.put(name, controller.get().onBind(intent));
            } catch (ClassNotFoundException e) {
                return false;
            }
        }
        connections.put(connection, name);
        final IBinder binder = binders.get(name);
        new Handler(Looper.getMainLooper()).post(() -> connection.onServiceConnected(name, binder));
        return true;
    }

    @Implementation
    @Override
    protected void unbindService(ServiceConnection connection) {
        ComponentName name = connections.remove(connection);
        if (name != null && !connections.containsValue(name)) {
            binders.remove(name);
            running.remove(name).unbind().destroy();
        }
    }

    /** A new app process: no service survives from an earlier test. */
    static void newProcess() {
        running.clear();
        binders.clear();
        connections.clear();
    }
}
