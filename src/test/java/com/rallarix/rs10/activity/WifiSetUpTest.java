/*
 * Tests the four-step Wi-Fi setup flow for the robot, using Robolectric's shadowed Wi-Fi and
 * connectivity services. phone() runs before each test: it turns Wi-Fi on, grants the location and
 * Wi-Fi change permissions, reports a connected Wi-Fi network and sets HomeNet as the joined SSID.
 * One test walks the successful path, with a local server answering for the robot's access point.
 * The other covers the refusal toasts, the typed-SSID path and step 3's timed hints, reached by
 * setting its elapsed time through reflection.
 */
package com.rallarix.rs10.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.rallarix.rs10.Host;
import com.rallarix.y10.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.lang.reflect.Field;
import java.util.Arrays;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Putting the robot on the home Wi-Fi, NetWorkConnectActivity -> 2 -> 3 -> 4, with the phone's radio. */
@RunWith(RobolectricTestRunner.class)
public class WifiSetUpTest {

    private Application app;
    private WifiManager radio;
    private ShadowWifiManager wifi;

    @Before
    public void phone() {
        app = RuntimeEnvironment.getApplication();
        // wifi is the shadow of this same manager, so settings made through either one are seen by
        // the app.
        radio = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi = shadowOf(radio);
        radio.setWifiEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE);
        // ConnectivityManager reports a connected Wi-Fi network, so the screens treat the phone as
        // being on Wi-Fi.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        joined("HomeNet");
    }

    /**
     * Replaces the connection info with a new WifiInfo that carries only the SSID.
     */
    private void joined(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        wifi.setConnectionInfo(info);
    }

    private static ScanResult seen(String ssid) {
        // Only the SSID is set; the other ScanResult fields keep their defaults.
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        return r;
    }

    /** The screen the given one started (for a result or not), now running. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Reads the starts recorded on the given activity, so each step's next screen is found
        // from the screen that launched it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A finished screen's result handed back to the one that started it. */
    static void back(Activity caller, Activity finished) {
        assertEquals(true, finished.isFinishing());
        // A copy of the finished screen's intent is passed as the request intent.
        Intent started = new Intent(finished.getIntent());
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    @Test
    public void robotJoinsHomeWifiThenBinding() throws Exception {
        wifi.setScanResults(Arrays.asList(seen("HomeNet"), seen("Office")));
        WifiConfiguration ap = new WifiConfiguration();
        // WifiConfiguration SSIDs are stored with quotes. addNetwork returns the id that the app
        // is later expected to enable.
        ap.SSID = "\"robot_ap_10D4\"";
        int apId = radio.addNetwork(ap);

        AddBindActivity add = Robolectric.buildActivity(AddBindActivity.class,
                new Intent(app, AddBindActivity.class).putExtra("robot_type", 2)).setup().get();
        add.findViewById(R.id.connect_btn).performClick();
        NetWorkConnectActivity step1 = next(add, NetWorkConnectActivity.class);
        step1.findViewById(R.id.connect_net_btn).performClick();
        NetWorkConnectActivity2 step2 = next(step1, NetWorkConnectActivity2.class);
        Spinner list = step2.findViewById(R.id.wifi_sp);
        // The spinner lists the two scanned networks. Index 1 is Office, which step 3 then
        // receives as its ssid extra.
        assertEquals(2, list.getCount());
        list.setSelection(1);
        ((EditText) step2.findViewById(R.id.pwd_et)).setText("pw123456");
        step2.findViewById(R.id.start_config_btn).performClick();

        // The robot, in access-point mode, answers on the port the app dials.
        StandInServer robotAp = StandInServer.start(0, 0, 8888);
        // The server is stopped in finally, so its port is released even when an assertion fails.
        try {
            NetWorkConnectActivity3 step3 = next(step2, NetWorkConnectActivity3.class);
            assertEquals("Office", step3.getIntent().getStringExtra("ssid"));
            // The app moves the phone to the robot's network; the radio joins it.
            Host.await(() -> wifi.getLastEnabledNetwork() != null && wifi.getLastEnabledNetwork().first == apId);
            joined("robot_ap_10D4");
            // Step 3 starts step 4 once it has reached the robot's side.
            Host.await(() -> shadowOf(step3).peekNextStartedActivity() != null);
            assertEquals("", robotAp.lastWifiSetupPayload());
            NetWorkConnectActivity4 step4 = next(step3, NetWorkConnectActivity4.class);
            step4.findViewById(R.id.config_success_btn).performClick();
            // Results flow back in reverse order, from step 4 to 3 and from 3 to 2, after which
            // step 2 starts the binding screen.
            back(step3, step4);
            back(step2, step3);
            next(step2, DeviceBindActivity.class);
        } finally {
            robotAp.stop();
        }
    }

    @Test
    public void wifiOffNoPermissionNoSsidAndTimeout() throws Exception {
        NetWorkConnectActivity step1 = Robolectric.buildActivity(NetWorkConnectActivity.class).setup().get();
        // Each of the first two refusals leaves step 1 without starting anything, which is checked
        // after both.
        radio.setWifiEnabled(false);
        step1.findViewById(R.id.connect_net_btn).performClick();
        assertEquals(app.getString(R.string.open_wifi_first), ShadowToast.getTextOfLatestToast());
        radio.setWifiEnabled(true);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        step1.findViewById(R.id.connect_net_btn).performClick();
        assertEquals(app.getString(R.string.can_config_net_withoud_locate_permission), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(step1).getNextStartedActivity());

        // Nothing scanned: the SSID is typed, and must not be empty.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        step1.findViewById(R.id.connect_net_btn).performClick();
        NetWorkConnectActivity2 step2 = next(step1, NetWorkConnectActivity2.class);
        // With no scan results, the SSID field is shown for typing. Leaving it empty gives a toast
        // and starts nothing.
        assertEquals(View.VISIBLE, step2.findViewById(R.id.ssid_et).getVisibility());
        step2.findViewById(R.id.start_config_btn).performClick();
        assertEquals(app.getString(R.string.please_input_wifi_name), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(step2).getNextStartedActivity());
        ((EditText) step2.findViewById(R.id.ssid_et)).setText("HomeNet");
        step2.findViewById(R.id.start_config_btn).performClick();

        // No robot network in reach. Time passes (the screen counts its 500 ms ticks).
        Intent intent = shadowOf(step2).getNextStartedActivity();
        // Built through a controller so that finally can pause, stop and destroy it.
        ActivityController<NetWorkConnectActivity3> c = Robolectric.buildActivity(NetWorkConnectActivity3.class, intent).setup();
        NetWorkConnectActivity3 step3 = c.get();
        try {
            Field elapsed = NetWorkConnectActivity3.class.getDeclaredField("elapsedMillis");
            elapsed.setAccessible(true);
            // elapsedMillis is a private float field. Setting it to 9000 makes the set-Wi-Fi
            // button appear, and 59000 later brings up the retry and modify-password buttons.
            elapsed.set(step3, 9000f);
            View setWifi = step3.findViewById(R.id.set_wifi_btn);
            Host.await(() -> setWifi.getVisibility() == View.VISIBLE);
            setWifi.performClick();
            // The set-Wi-Fi button opens the system Wi-Fi settings.
            assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(step3).getNextStartedActivity().getAction());
            elapsed.set(step3, 59000f);
            View retry = step3.findViewById(R.id.retry_btn);
            Host.await(() -> retry.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, step3.findViewById(R.id.modify_pwd_retry_btn).getVisibility());
            // Retry restores the connecting hint and hides its own button.
            retry.performClick();
            assertEquals(app.getString(R.string.connecting_net), ((TextView) step3.findViewById(R.id.hint_tv)).getText().toString());
            assertEquals(View.GONE, retry.getVisibility());
        } finally {
            // ButterKnife re-enables clicks (for every screen) from the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            // Ends step 3's lifecycle even when an assertion has failed.
            c.pause().stop().destroy();
        }
    }
}
