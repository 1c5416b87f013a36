package com.rallarix.rs10.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the phone has a network connection, read by screens before a request. update() sets it
 * from the connectivity service; until the first update it is taken as connected.
 */
public class NetworkState {

    public static volatile boolean isConnected = true;

    public static void update(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        isConnected = info != null && info.isConnected();
    }
}
