/*
 * Response whose smalltalkgroup field holds group data as a JSON string. getGroupInfo parses that
 * string into a GroupInfo.
 */
package com.rallarix.robot.entity;

import com.rallarix.robot.utils.JsonUtils;

public class GroupInfoResp extends BaseResp {
    public String smalltalkgroup;//聊天群信息
    public String cmd;

    /**
     * Nothing is cached: each call passes the current smalltalkgroup string to JsonUtils.fromJson.
     */
    public GroupInfo getGroupInfo() {
        return JsonUtils.fromJson(smalltalkgroup,GroupInfo.class);
    }

    @Override
    public String toString() {
        return "GroupInfoResp{" +
                "smalltalkgroup='" + smalltalkgroup + '\'' +
                ", cmd='" + cmd + '\'' +
                "} " + super.toString();
    }
}
