/*
 * Looks up the WifiManager through the application context and reports whether Wi-Fi is switched
 * on.
 */
package com.rallarix.rs10.util;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WifiHelper {

    public static WifiManager getWifiManager(Context context) {
        // The cast relies on WIFI_SERVICE returning a WifiManager.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        return wifiManager;
    }

    public static boolean isWifiEnabled(Context context) {
        return WifiHelper.getWifiManager(context).isWifiEnabled();
    }
}
