package com.rallarix.robot.entity;

/**
 * Registration reply. ret comes as text: "0" is success, anything else a numeric error code.
 */
public class ResRegist {
    private String ret;
    private String msg;

    public String getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "ResRegist{" +
                "ret='" + ret + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
