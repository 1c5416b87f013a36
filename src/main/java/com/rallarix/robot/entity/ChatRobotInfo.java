/*
 * Serializable record of one robot's state: address, battery level, controller id, string id,
 * online flag, numeric rid, name, serial and version. Each field has a plain getter and setter,
 * and toString prints them all.
 */
package com.rallarix.robot.entity;

import java.io.Serializable;

public class ChatRobotInfo implements Serializable {
    private String addr;
    private int battery;//机器人电量
    private long controller;//控制者id
    private String id;
    /**
     * Defaults to false until set.
     */
    private boolean online;
    /**
     * A numeric id kept beside the String id. The two are separate fields, and nothing here links
     * them.
     */
    private long rid;

    /**
     * rname's accessors sit above its declaration; where a field is declared in the source does
     * not change how it behaves.
     */
    public String getRname() {
        return rname;
    }

    public void setRname(String rname) {
        this.rname = rname;
    }

    private String rname;
    private String serial;//机器人序列号
    private String version;

    public String getAddr() {
        return addr;
    }

    public int getBattery() {
        return battery;
    }

    public long getController() {
        return controller;
    }

    public String getId() {
        return id;
    }

    public long getRid() {
        return rid;
    }

    public String getSerial() {
        return serial;
    }

    public String getVersion() {
        return version;
    }

    public boolean isOnline() {
        return online;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public void setController(long controller) {
        this.controller = controller;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Prints the fields in declaration order, so rname falls between rid and serial.
        return "ChatRobotInfo{" +
                "addr='" + addr + '\'' +
                ", battery=" + battery +
                ", controller=" + controller +
                ", id='" + id + '\'' +
                ", online=" + online +
                ", rid=" + rid +
                ", rname='" + rname + '\'' +
                ", serial='" + serial + '\'' +
                ", version='" + version + '\'' +
                '}';
    }
}
