package com.rallarix.robot.entity;

/**
 * Bind/unbind/robot-info reply: {ret, msg, robots: "<JSON array text>"}.
 */
public class RespBind {
    private int ret;
    private String msg;
    private String robots;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getRobots() {
        return robots;
    }
}
