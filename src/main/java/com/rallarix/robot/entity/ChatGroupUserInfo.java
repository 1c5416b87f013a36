package com.rallarix.robot.entity;

/**
 * The user's entry in one chat group; parsed from ChatGroupUserResp.smalltalkUser.
 */
public class ChatGroupUserInfo {
    private String user_group_nickname;

    public String getUser_group_nickname() {
        return user_group_nickname;
    }
}
