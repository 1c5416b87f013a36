/*
 * Carries one user joining a group, with role, gid, nickname in the group, an id and the group
 * name, matching the sample below. It is a plain holder: setters store values unchecked and
 * getters return them as stored.
 */
package com.rallarix.robot.entity;

/**
 * @Desc : {"role":4,"gid":315,"user_group_nickname":"...","id":7066022434354647552,"group_name":"..."}
 */

public class JoinGroupUser {
    /**
     * An int that defaults to 0 when never set, so an unset role reads the same as the first role
     * listed in the note beside it.
     */
    private int role;   //	int		否	用户在群里的身份，必填为发送者。 0: 群主  1: 管理员    2: 机器人   3: 家长  4: 普通用户
    private long gid;//	int	是	群id
    private String user_group_nickname;//	string	否	群中的好友备注昵称
    private long id;//	int	是	账号
    private String group_name;//	string	否	群名

    public long getGid() {
        return gid;
    }

    public String getGroup_name() {
        return group_name;
    }

    public long getId() {
        return id;
    }

    public int getRole() {
        return role;
    }

    public String getUser_group_nickname() {
        return user_group_nickname;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setUser_group_nickname(String user_group_nickname) {
        this.user_group_nickname = user_group_nickname;
    }

    @Override
    public String toString() {
        // group_name is printed without quotes, unlike user_group_nickname.
        return "JoinGroupUser{" +
                "role=" + role +
                ", gid=" + gid +
                ", user_group_nickname='" + user_group_nickname + '\'' +
                ", id=" + id +
                ", group_name=" + group_name +
                '}';
    }
}
