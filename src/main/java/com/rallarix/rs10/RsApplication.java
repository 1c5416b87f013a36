/*
 * Initialises, once per process and before any activity, the audio content SDK, the robot SDK, the
 * speech SDK with the app id from resources, the utility library and crash reporting.
 */
package com.rallarix.rs10;

import android.support.multidex.MultiDexApplication;
import android.view.Gravity;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechUtility;
import com.tencent.bugly.crashreport.CrashReport;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.rallarix.robot.SDKhelper;
import com.rallarix.y10.R;

public class RsApplication extends MultiDexApplication {

    private void initUtils(){
        Utils.init(this);
        // Makes toasts from the utility library appear centred on screen.
        configureDefaults();
    }

    private void configureDefaults() {
        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
    }
    @Override
    public void onCreate(){
        super.onCreate();
        CommonRequest.getInstanse().init(this, "YOUR_XIMALAYA_APP_SECRET");//喜马拉雅
        SDKhelper.getInstance().init(getApplicationContext());

        // The speech SDK takes its settings as a key=value string, here holding only the app id.
        SpeechUtility.createUtility(this, SpeechConstant.APPID + "="+getString(R.string.app_id));
        initUtils();

        CrashReport.initCrashReport(getApplicationContext());
    }

}
