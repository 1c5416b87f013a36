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
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Android's service manager: the first bind or start creates the service (bound: asks it for its
 * binder), and when the last connection unbinds and it is not started (or stopped), the service is
 * destroyed. As on Android, creation, connection and destruction reach the app later, in order, on
 * its main thread; the decision to bring a service down is taken at once.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowServiceHost extends ShadowContextImpl {

    private static final Map<ComponentName, ServiceController<? extends Service>> running = new HashMap<>();
    private static final Map<ComponentName, IBinder> binders = new HashMap<>();
    private static final Map<ServiceConnection, ComponentName> connections = new HashMap<>();
    private static final Set<ComponentName> started = new HashSet<>();
    private static int startId;

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The running service, created when there is none. */
    private static ServiceController<? extends Service> service(ComponentName name, Intent intent) {
        if (!running.containsKey(name)) {
            try {
                running.put(name, Robolectric.buildService(
                        Class.forName(name.getClassName()).asSubclass(Service.class), intent).create());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return running.get(name);
    }

    /** Destroys the service (later) unless a connection or a start still holds it. */
    private static void bringDownIfUnused(ComponentName name) {
        if (running.containsKey(name) && !connections.containsValue(name) && !started.contains(name)) {
            // called directly: the controller would queue them behind what is already posted
            final Service service = running.remove(name).get();
            final boolean bound = binders.remove(name) != null;
            post(() -> {
                if (bound) {
                    service.onUnbind(new Intent());
                }
                service.onDestroy();
            });
        }
    }

    @Implementation
    @Override
    protected boolean bindService(final Intent intent, final ServiceConnection connection, int flags) {
        final ComponentName name = intent.getComponent();
        connections.put(connection, name);
        post(() -> {
            if (connections.get(connection) != name) {
                return;
            }
            ServiceController<? extends Service> controller = service(name, intent);
            if (!binders.containsKey(name)) {
                binders.put(name, controller.get().onBind(intent));
            }
            connection.onServiceConnected(name, binders.get(name));
        });
        return true;
    }

    @Implementation
    @Override
    protected void unbindService(ServiceConnection connection) {
        ComponentName name = connections.remove(connection);
        if (name != null) {
            bringDownIfUnused(name);
        }
    }

    @Implementation
    @Override
    protected ComponentName startService(final Intent intent) {
        super.startService(intent);
        final ComponentName name = intent.getComponent();
        started.add(name);
        post(() -> {
            if (started.contains(name)) {
                service(name, intent).withIntent(intent).startCommand(0, ++startId);
            }
        });
        return name;
    }

    @Implementation
    @Override
    protected boolean stopService(Intent intent) {
        super.stopService(intent);
        ComponentName name = intent.getComponent();
        boolean was = started.remove(name);
        bringDownIfUnused(name);
        return was;
    }

    /** A new app process: no service survives from an earlier test. */
    static void newProcess() {
        running.clear();
        binders.clear();
        connections.clear();
        started.clear();
    }
}
