package com.rallarix.robot.entity;

/**
 * The latest Android build: its versionCode, the APK URL and the update mode.
 */
public class VersionAndroid {
    private int version;
    private String url;
    private int mode;

    public int getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public int getMode() {
        return mode;
    }
}
