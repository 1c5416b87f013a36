/*
 * Serializable holder for a phone lookup reply: ret code, message, a membership flag and a user
 * string, each with a getter and a setter.
 */
package com.rallarix.robot.entity;

import java.io.Serializable;

public class ChatQueryByPhone implements Serializable {
    private int ret;
    private String msg;
    private boolean userIsMember;
    private String user;

    public String getMsg() {
        return msg;
    }

    public int getRet() {
        return ret;
    }

    public String getUser() {
        return user;
    }

    /**
     * The boolean getter uses the is prefix, so bean-style tools see the property as userIsMember.
     */
    public boolean isUserIsMember() {
        return userIsMember;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setUserIsMember(boolean userIsMember) {
        this.userIsMember = userIsMember;
    }

    @Override
    public String toString() {
        // msg and user are quoted, while ret and userIsMember print bare.
        return "ChatQueryByPhone{" +
                "ret=" + ret +
                ", msg='" + msg + '\'' +
                ", userIsMember=" + userIsMember +
                ", user='" + user + '\'' +
                '}';
    }
}
