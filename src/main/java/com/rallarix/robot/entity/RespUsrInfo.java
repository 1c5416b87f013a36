package com.rallarix.robot.entity;

/**
 * User info reply. ret comes as text ("0" = success); user is UserInfo JSON text.
 */
public class RespUsrInfo {
    private String ret;
    private String msg;
    private String user;

    public String getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getUser() {
        return user;
    }

    @Override
    public String toString() {
        return "RespUsrInfo{" +
                "ret='" + ret + '\'' +
                ", msg='" + msg + '\'' +
                ", user='" + user + '\'' +
                '}';
    }
}
