/*
 * Carries the content of the push described below, which reports a user leaving or being removed
 * from a group: gid, a quit flag, an id, a nickname and the group name. The only constructor takes
 * all five values, and setters allow later changes.
 */
package com.rallarix.robot.entity;

/**
 * @Desc : cmd 获取用户被踢出群或退出群  响应{"Response":{"cmd":{"command":"/push/group/user/remove","token":123456},
 * "content":{"gid":315,"id":7066022434354647552,"userNickName":"...","groupName":"...","quit":false}}}
 */
public class GroupUserRemoveResp {

    private long gid;
    private boolean quit;
    private long id;
    private String userNickName;
    private String groupName;

    /**
     * Here quit is the second parameter, between gid and id, while the sample content lists it
     * last. Passing values in the sample's key order (long, long, String, String, boolean) will
     * not compile against this order (long, boolean, long, String, String).
     */
    public GroupUserRemoveResp(long gid, boolean quit, long id, String userNickName, String groupName) {
        this.gid = gid;
        this.quit = quit;
        this.id = id;
        this.userNickName = userNickName;
        this.groupName = groupName;
    }

    public long getGid() {
        return gid;
    }

    public String getGroupName() {
        return groupName;
    }

    public long getId() {
        return id;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public boolean isQuit() {
        return quit;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setQuit(boolean quit) {
        this.quit = quit;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    @Override
    public String toString() {
        return "GroupUserRemoveResp{" +
                "gid=" + gid +
                ", quit=" + quit +
                ", id=" + id +
                ", userNickName='" + userNickName + '\'' +
                ", groupName='" + groupName + '\'' +
                '}';
    }
}
