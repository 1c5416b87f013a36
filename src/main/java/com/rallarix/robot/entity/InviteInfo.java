/*
 * Holds one invite record whose fields mirror the keys of an element in the
 * smalltalk_invite_message_invite_info array of the sample below, except msg, which has no field
 * here. Each value is stored and returned as given by plain getters and setters, and nothing is
 * validated. It is Serializable, so its field names and types define the default serialized form.
 * The same eleven fields appear in InviteMessage, which adds read-state checks that this class
 * lacks.
 */
package com.rallarix.robot.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * @Desc :{"ret":0,"msg":"succ","smalltalk_invite_message_invite_info":[{
 * "invite_id":1,"invited_id":2,"gid":1,"create_time":1507190434000,
 * "postscript":"你好2","i":55386060970707264,"state":0,"type":0,
 * "invite_name":"...","group_name":"...","invited_name":"...","msg":"succ"}]}
 */

public class InviteInfo implements Serializable{
    /**
     * The sample gives create_time as a plain number while this field is a Date, so whatever fills
     * it must turn the number into a Date first.
     */
    private Date create_time;
    private long gid;
    private String group_name;
    private long i;
    private long invite_id;
    private String invite_name;
    private long invited_id;
    private String invited_name;
    private String postscript;

    /**
     * Plain ints with no named constants here; both default to 0 until set, the same value the
     * sample carries.
     */
    private int state;
    private int type;


    public Date getCreate_time() {
        return create_time;
    }

    public long getGid() {
        return gid;
    }

    public String getGroup_name() {
        return group_name;
    }

    public long getI() {
        return i;
    }

    public long getInvite_id() {
        return invite_id;
    }

    public String getInvite_name() {
        return invite_name;
    }

    public long getInvited_id() {
        return invited_id;
    }

    public String getInvited_name() {
        return invited_name;
    }

    public String getPostscript() {
        return postscript;
    }

    public void setCreate_time(Date create_time) {
        this.create_time = create_time;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setI(long i) {
        this.i = i;
    }

    public void setInvite_id(long invite_id) {
        this.invite_id = invite_id;
    }

    public void setInvite_name(String invite_name) {
        this.invite_name = invite_name;
    }

    public void setInvited_id(long invited_id) {
        this.invited_id = invited_id;
    }

    public void setInvited_name(String invited_name) {
        this.invited_name = invited_name;
    }

    public void setPostscript(String postscript) {
        this.postscript = postscript;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Fields are printed in a different order from their declarations, and group_name, unlike
        // the other strings, is not quoted.
        return "InviteInfo{" +
                "invite_id=" + invite_id +
                ", invited_name='" + invited_name + '\'' +
                ", gid=" + gid +
                ", create_time=" + create_time +
                ", postscript='" + postscript + '\'' +
                ", i=" + i +
                ", state=" + state +
                ", type=" + type +
                ", invite_name='" + invite_name + '\'' +
                ", invited_id=" + invited_id +
                ", group_name=" + group_name +
                '}';
    }
}
