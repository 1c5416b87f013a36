/*
 * Parcelable request for a timed shutdown of one robot by one user. The public constructor takes a
 * robot id, a user id and a time, and cmd keeps its fixed default. countdownTime -1 and -2 are the
 * cancel and query values named by the constants. writeToParcel and the Parcel constructor use the
 * same order: rid, id, countdownTime, then cmd.
 */
package com.rallarix.robot.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CountDownEntity implements Parcelable {

    public static final long COUNTDOWN_TIME_QUERY = -2l;//查询定时关机任务
    public static final int COUNTDOWN_TIME_CANCEL = -1;//取消定时关机任务
    
    /**
     * There is no setter, so instances built by the public constructor always carry this default.
     * Only the Parcel constructor can replace it.
     */
    private String cmd = "/rs10robot/shutdown";//指令
    public long rid;//机器人id
    public long id;//用户id
    public long countdownTime;//定时执行时间 -1：取消  -2：查询

    /**
     * Parameter names differ from the fields: robotId goes to rid and userId goes to id.
     */
    public CountDownEntity(long robotId, long userId, long countdownTime) {
        this.rid = robotId;
        this.id = userId;
        this.countdownTime = countdownTime;
    }

    protected CountDownEntity(Parcel in) {
        rid = in.readLong();
        id = in.readLong();
        countdownTime = in.readLong();
        // cmd is read last because writeToParcel writes it last.
        cmd = in.readString();
    }

    public static final Creator<CountDownEntity> CREATOR = new Creator<CountDownEntity>() {
        @Override
        public CountDownEntity createFromParcel(Parcel in) {
            return new CountDownEntity(in);
        }

        @Override
        public CountDownEntity[] newArray(int size) {
            return new CountDownEntity[size];
        }
    };

    @Override
    public String toString() {
        return "CountDownEntity{" +
                "rid=" + rid +
                ", id=" + id +
                ", countdownTime=" + countdownTime +
                ", cmd='" + cmd + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(rid);
        dest.writeLong(id);
        dest.writeLong(countdownTime);
        dest.writeString(cmd);
    }

}
