/*
 * Holds a version number, a URL and a mode as plain fields with accessors; they start at 0 or
 * null.
 */
package com.rallarix.robot.entity;

public class UpdateVersionInfo {
    private int version;
    private String url;
    private int mode;

    public int getMode() {
        return mode;
    }

    public String getUrl() {
        return url;
    }

    public int getVersion() {
        return version;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Wraps the int version in quotes like a string, so version 12 prints as version='12'.
        return "UpdateVersionInfo{" +
                "version='" + version + '\'' +
                ", url='" + url + '\'' +
                ", mode=" + mode +
                '}';
    }
}
