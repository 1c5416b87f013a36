/*
 * Wraps the invite-list reply shown below: a result code, a message and the list itself. The list
 * is held as one String rather than as InviteMessage objects, so turning it into objects is a
 * separate parse by the caller.
 */
package com.rallarix.robot.entity;

/**
 * @Desc :{"ret":0,"msg":"succ",
 * "smalltalk_invite_message_list":[{"invite_id":1,"invited_id":2,"gid":1,"create_time":1507190434000,"postscript":"你好2","i":55386060970707264,"state":0,"type":0,
 * "invite_name":"...","group_name":"...","invited_name":"...","msg":"succ"}]}
 */

public class InviteMessages {
    private String msg;
    private int ret;
    private String smalltalk_invite_message_list;

    public String getMsg() {
        return msg;
    }

    public int getRet() {
        return ret;
    }

    public String getSmalltalk_invite_message_list() {
        return smalltalk_invite_message_list;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setSmalltalk_invite_message_list(String smalltalk_invite_message_list) {
        this.smalltalk_invite_message_list = smalltalk_invite_message_list;
    }

    @Override
    public String toString() {
        // Prints ret before msg, the reverse of declaration order, and prints the list string in
        // full.
        return "InviteMessages{" +
                "ret=" + ret +
                ", msg='" + msg + '\'' +
                ", smalltalk_invite_message_list='" + smalltalk_invite_message_list + '\'' +
                '}';
    }
}
