package com.rallarix.rs10.entity;

/**
 * The display name and avatar URL of one chat group member, cached per sender by the voice
 * message list.
 */
public class ChatGroupMemberInfo {
    public String nickName;
    public String avatarUrl;

    public ChatGroupMemberInfo(String nickName, String avatarUrl) {
        this.nickName = nickName;
        this.avatarUrl = avatarUrl;
    }
}
