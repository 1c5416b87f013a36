package com.rallarix.robot.entity;

/**
 * The version document: {versionAndroid: {version, url, mode}}.
 */
public class RespVersion {
    private VersionAndroid versionAndroid;

    public VersionAndroid getVersionAndroid() {
        return versionAndroid;
    }
}
