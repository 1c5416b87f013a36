package com.rallarix.robot.entity;

/**
 * Password login reply. ret comes as text ("0" = success); id is the user id as text.
 */
public class RespPwdLogin {
    private String ret;
    private String msg;
    private String id;
    private String session;

    public String getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getId() {
        return id;
    }

    public String getSession() {
        return session;
    }
}
