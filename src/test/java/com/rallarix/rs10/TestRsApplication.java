package com.rallarix.rs10;

/**
 * Robolectric's stand-in for RsApplication: the phone's setting that points the app at the
 * stand-in server is made before the app starts, then the app starts as it would.
 */
public class TestRsApplication extends RsApplication {

    @Override
    public void onCreate() {
        Host.pointAtServer(this);
        ShadowServiceHost.newProcess();
        super.onCreate();
    }
}
