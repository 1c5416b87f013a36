package com.rallarix.robot.entity;

/**
 * Password change/reset reply. ret comes as text ("0" = success); session is the new session.
 */
public class RespModifyPwd {
    private String ret;
    private String msg;
    private String session;

    public String getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getSession() {
        return session;
    }
}
