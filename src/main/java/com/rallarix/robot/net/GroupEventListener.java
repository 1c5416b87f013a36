/*
 * Listener for group activity, with one method per kind: invites, robot and user additions or
 * removals, group info and status, invite replies and voice chat messages. Unlike EventCallback,
 * each method gets a typed payload, and onGroupStatus takes the group id and status string
 * directly.
 */
package com.rallarix.robot.net;

import com.rallarix.robot.entity.ChatVoiceMsg;
import com.rallarix.robot.entity.GroupInfo;
import com.rallarix.robot.entity.GroupInviteReply;
import com.rallarix.robot.entity.GroupRobotRemoveResp;
import com.rallarix.robot.entity.GroupUserRemoveResp;
import com.rallarix.robot.entity.InviteInfo;
import com.rallarix.robot.entity.JoinGroupUser;
import com.rallarix.robot.entity.RespAddRobot;

public interface GroupEventListener {
    void onInvite(InviteInfo invite);
    void onRobotAdded(RespAddRobot robotUpdate);
    void onJoinGroupUser(JoinGroupUser user);
    void onGroupInfo(GroupInfo groupInfo);
    void onGroupInviteReply(GroupInviteReply invite);
    void onGroupUserRemoved(GroupUserRemoveResp resp);
    void onGroupRobotRemoved(GroupRobotRemoveResp resp);
    void onGroupStatus(long gid, String status);
    void onChatVoice(ChatVoiceMsg msg);
}
