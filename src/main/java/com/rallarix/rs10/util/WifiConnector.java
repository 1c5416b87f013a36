/*
 * Sets up a device's network from the phone. A timer checks the phone's Wi-Fi every 500 ms and,
 * while it is connected elsewhere, joins a saved network whose SSID starts with robot_ap_. Once
 * the phone is on such a network, the timer sends the target SSID, password and token as one line
 * over a TCP socket on port 8888. When the expected reply arrives it stops polling, closes the
 * socket, switches to the target network and posts onSuccess; an I/O error closes the socket and
 * posts onFailure. The single instance keeps the callback, timer and socket between runs, and
 * startConfig must come first because it stores the callback.
 */
package com.rallarix.rs10.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;

import com.rallarix.robot.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Wifi 连接器
 * 用于WIFI连接，通过WIFI发送SOCKET请求配置网络
 */

public class WifiConnector {

    private final String tag = getClass().getSimpleName();
    private ConnectCallback callback;
    private Thread thread;
    private Timer timer;
    /**
     * Handler() binds to the Looper of the thread that first calls getInstance, so that call needs
     * a Looper thread, and posted callbacks run there.
     */
    private Handler handler = new Handler();
    private Socket socket;

    private WifiConnector() {}
  // 单例模式
    private static WifiConnector instance;
    public static WifiConnector getInstance(){
        if(instance == null){
            synchronized (WifiConnector.class){
                if(instance == null){
                    instance = new WifiConnector();
                }
            }
        }
        return instance;
    }

    private String buildPayload(String ssid, String pwd, String token){
        String template = 
            "" + 
        "";
        return String.format(template, ssid, pwd, token);
    }

    /**
     * stop runs first so the timer, which would pull the phone back to a robot_ap_ network, ends
     * before the switch. The target is then matched exactly against the saved SSIDs.
     */
    private void onSsidSent(Context cont, String ssid, String pwd){
        BuglyLogger.debug(" ------- send ssid success");
        stop();
        // 连接到设定的WIFI
        String target = "" + ssid + "";
        connectToSsid(cont, target, pwd, false);

        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    private void watchSsid(final Context context, final String ssid,
                           final String pwd, final String token){
        // Any stored timer from an earlier run is cancelled. The new thread only creates the timer
        // and ends, and the ticks run on the Timer's own thread.
        cancelTimer();
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Ticks run one after another on the Timer thread, so a sendData blocked
                        // on the socket delays the next tick. Nothing happens while the phone has
                        // no Wi-Fi connection.
                        String currSsid = currentSsid(context);
                        if(!TextUtils.isEmpty(currSsid)){
                            // The leading quote is part of the prefix because Android reports
                            // named SSIDs wrapped in double quotes.
                            if(currSsid.startsWith(("\"robot_ap_"))){
                                // 发送配置数据
                                sendData(context, ssid, pwd, token);
                            }else{
                                // 开始连接模块自身创建的热点
                                connectToSsid(context, "\"robot_ap_", null, true);
                            }
                        }
                    }
                }, 0, 500);
            }
        });
        thread.start();
    }

    private void connectToSsid(Context cont, String target, String pwd, boolean isFirst){
        LogUtil.d(tag, "change wifi: " + target);
        WifiManager manager = getWifiManager(cont);
        for(WifiConfiguration config: manager.getConfiguredNetworks()){
            String ssid = config.SSID;
            // With isFirst the target is a prefix that any matching saved network satisfies;
            // otherwise the SSID must match exactly. The first match in the saved list wins.
            boolean flag = isFirst?(!ssid.startsWith(target)):(!ssid.equals(target));
            if(flag){
                continue;
            }else{
                // WIFI password
                if(!TextUtils.isEmpty(pwd)){
                    // Android expects a passphrase wrapped in double quotes; a null or empty pwd
                    // leaves the saved key as it was.
                    config.preSharedKey = "\"" + pwd + "\"";
                }
                manager.disconnect();
                // enableNetwork with true also disables the other saved networks, so the reconnect
                // lands on this one.
                manager.enableNetwork(config.networkId, true);
                manager.reconnect();
                break;
            }
        }
    }

    private void refreshWifiInfo(Context cont){
        WifiInfo wifiInfo = getConnectionInfo(cont);
    }

    private void sendData(Context cont, String ssid, String pwd, String token){
        try{
            BuglyLogger.debug("start send data");
            // onStart runs directly on the Timer thread, unlike onSuccess and onFailure, which are
            // posted to the handler.
            callback.onStart();
              // 填充 占位参数
            String payload = buildPayload(ssid, pwd, token);
            // An open socket is reused on later ticks; closeSocket clears the field so the next
            // attempt opens a new one.
            if(socket == null){
                socket = new Socket("", 8888);
            }
            BuglyLogger.debug("socket connected");
            PrintWriter writer = new PrintWriter(socket.getOutputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
              // 按行写入
            writer.println(payload);
              // 对 输出数据 进行缓冲，写到Socket 中去
            writer.flush();
            BuglyLogger.debug("flush data");
            String line;
            // Reads until the expected acknowledgement or the end of the stream, where readLine
            // returns null; only the acknowledgement leads to onSsidSent.
            while(null != (line = reader.readLine())){
                BuglyLogger.debug("response: " + line);
                if("".equals(line)){
                    onSsidSent(cont, ssid, pwd);
                    break;
                }
            }
            BuglyLogger.debug("send socked data success");
        }catch (IOException e){
            e.printStackTrace();
            // The timer is not cancelled here, so the next tick tries again with a new socket.
            closeSocket();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure();
                }
            });
        }
    }

    private static String currentSsid(Context cont){
        ConnectivityManager connManager = (ConnectivityManager) cont.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Returns null unless the Wi-Fi network is connected and reports a non-empty SSID; the
        // name keeps Android's surrounding quotes.
        if(wifiInfo.isConnected()){
            WifiManager wifiManager = getWifiManager(cont);
            WifiInfo connectedInfo = wifiManager.getConnectionInfo();
            if(connectedInfo != null && !TextUtils.isEmpty(connectedInfo.getSSID())){
                return connectedInfo.getSSID();
            }
        }
        return null;
    }

    private void closeSocket(){
        try{
            if(socket != null){
                if(!socket.isClosed()){
                    socket.close();
                }
            }
              socket = null;
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    private static WifiManager getWifiManager(Context cont){
        return (WifiManager) cont.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private void cancelTimer(){
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }

    public void startConfig(Context context, String ssid, String pwd, String token,
                            ConnectCallback callback){
        LogUtil.d(getClass().getSimpleName(), "startConfig: "+ ssid);
        this.callback = callback;
        refreshWifiInfo(context);
        watchSsid(context, ssid, pwd, token);
    }

    /**
     * Ends polling and the connection without posting any callback.
     */
    public void stop(){
        cancelTimer();
        closeSocket();
    }


    /**
     * 返回 当前连接信息
     */
    private WifiInfo getConnectionInfo(Context cont){
        WifiManager wifiManager = getWifiManager(cont);
        return wifiManager.getConnectionInfo();
    }

    /**
     * onStart fires on each send attempt, onSuccess once the acknowledgement is read, and
     * onFailure on each I/O error during a send.
     */
    public interface ConnectCallback{
        void onStart();
        void onSuccess();
        void onFailure();
    }
}
