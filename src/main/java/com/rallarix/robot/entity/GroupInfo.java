/*
 * Plain holder for one chat group's fields, named in snake_case: creation time, int gid, name,
 * portrait_num and head_uri, each with a getter and a setter.
 */
package com.rallarix.robot.entity;

public class GroupInfo {
    /**
     * Kept as text; nothing here parses it as a time.
     */
    private String create_time;
    /**
     * An int, so values above 2147483647 cannot be held, while GroupDissolveResp and
     * GroupMemberInfo store gid as a long.
     */
    private int gid;
    private String group_name;//群名称
    private String portrait_num;

    public String getHead_uri() {
        return head_uri;
    }

    public void setHead_uri(String head_uri) {
        this.head_uri = head_uri;
    }

    /**
     * Declared after its accessors; its position does not affect behaviour.
     */
    private String head_uri;

    public String getCreate_time() {
        return create_time;
    }

    public int getGid() {
        return gid;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getPortrait_num() {
        return portrait_num;
    }


    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setPortrait_num(String portrait_num) {
        this.portrait_num = portrait_num;
    }

    @Override
    public String toString() {
        // Prints gid first and the four string fields after it, each in quotes.
        return "GroupInfo{" +
                "gid=" + gid +
                ", create_time='" + create_time + '\'' +
                ", group_name='" + group_name + '\'' +
                ", portrait_num='" + portrait_num + '\'' +
                ", head_uri='" + head_uri + '\'' +
                '}';
    }
}
