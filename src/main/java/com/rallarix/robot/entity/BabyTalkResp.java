/*
 * Plain holder for a response with a logs string, an integer ret code and a message, each with a
 * getter and a setter.
 */
package com.rallarix.robot.entity;

public class BabyTalkResp {

    private String logs;
    private int ret;
    private String msg;

    public String getLogs() {
        return logs;
    }

    public String getMsg() {
        return msg;
    }

    public int getRet() {
        return ret;
    }

    public void setLogs(String logs) {
        this.logs = logs;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    @Override
    public String toString() {
        // Unlike logs, msg is printed without surrounding quotes.
        return "BabyTalkResp{" +
                "logs='" + logs + '\'' +
                ", ret=" + ret +
                ", msg=" + msg +
                '}';
    }
}
