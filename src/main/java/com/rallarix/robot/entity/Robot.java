/*
 * Holds one robot's record (seven string fields plus an online flag) and lets Android pass it
 * between components as a Parcelable. writeToParcel writes the fields in a fixed order, and the
 * Parcel constructor reads them back in exactly that order, so the two lists must change together
 * or each value lands in the wrong field. CREATOR is the hook the framework calls to rebuild
 * single instances and arrays. toString joins all eight fields as comma-separated "name:value"
 * pairs.
 */
package com.rallarix.robot.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Robot implements Parcelable {

    private String id;
    private String addr;
    private String rid;
    private String rname;
    private boolean online;
    private String controller;
    private String serial;
    private String battery;

    /**
     * Reached only through CREATOR, so objects come from a Parcel and are then adjusted with the
     * setters.
     */
    protected Robot(Parcel in) {
        id = in.readString();
        addr = in.readString();
        rid = in.readString();
        rname = in.readString();
        // The flag travels as one byte; any nonzero byte reads as true, matching the 1 or 0
        // written in writeToParcel.
        online = in.readByte() != 0;
        controller = in.readString();
        serial = in.readString();
        battery = in.readString();
    }

    public static final Creator<Robot> CREATOR = new Creator<Robot>() {
        @Override
        public Robot createFromParcel(Parcel in) {
            return new Robot(in);
        }

        @Override
        public Robot[] newArray(int size) {
            // The framework fills the returned array itself; every slot starts as null.
            return new Robot[size];
        }
    };

    public String getAddr() {
        return addr;
    }

    public String getBattery() {
        return battery;
    }

    public String getController() {
        return controller;
    }

    public String getId() {
        return id;
    }

    public String getRid() {
        return rid;
    }

    public String getRname() {
        return rname;
    }

    public String getSerial() {
        return serial;
    }

    public boolean isOnline() {
        return online;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public void setController(String controller) {
        this.controller = controller;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setRname(String rname) {
        this.rname = rname;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    @Override
    public String toString() {
        // Null fields print as the text "null", e.g. "id:null,addr:...".
        String sb = "id:" + id +
                "," +
                "addr:" + addr +
                "," +
                "rid:" + rid +
                "," +
                "rname:" + rname +
                "," +
                "online:" + online +
                "," +
                "controller:" + controller +
                "," +
                "serial:" + serial +
                "," +
                "battery:" + battery;
        return sb;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(addr);
        dest.writeString(rid);
        dest.writeString(rname);
        // A Parcel has no boolean writer used here, so online becomes 1 or 0 and is decoded by the
        // byte check in the constructor.
        dest.writeByte((byte) (online ? 1 : 0));
        dest.writeString(controller);
        dest.writeString(serial);
        dest.writeString(battery);
    }
}
