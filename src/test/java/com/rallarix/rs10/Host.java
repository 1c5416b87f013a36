package com.rallarix.rs10;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.rallarix.robot.net.SocketService;
import com.rallarix.robot.utils.SharePreUtil;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the device gives the app in the tests: the stand-in server on loopback, the setting that
 * points the app at it, and the service manager's answer to bindService.
 */
public final class Host {

    private static StandInServer server;

    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = StandInServer.start(0, 0, 0);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return server;
    }

    /** The setting a user would make before the app starts. */
    public static void pointAtServer(Context context) {
        SharePreUtil.putString(context, "server_address", server().serverAddress());
    }

    /** Android creates SocketService when the app binds to it; Robolectric needs its binder handed in. */
    public static void serveSocketService(Application app) {
        Intent intent = new Intent(app, SocketService.class)
                .putExtra("ip", "127.0.0.1").putExtra("port", server().getSocketPort());
        SocketService service = Robolectric.buildService(SocketService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SocketService.class), service.onBind(intent));
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
