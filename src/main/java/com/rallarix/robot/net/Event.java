/*
 * Lists the kinds of notification that EventCallback.onEvent delivers, from login and control
 * replies through group, play-list and RS10 robot events. The same Event value is shared by the
 * sender and every receiver, and each receiver picks its handling by comparing against these
 * constants. The constants do not follow one naming style, so lookups must use each name exactly
 * as written.
 */
package com.rallarix.robot.net;

public enum Event {
    login, unconnect, controlResp, uncontrolResp, loginout, moveResp, photoNamesResp, photoResp,
    queryRemindResp ,queryAlarmResp ,
    robotInfoResp, robotInfochangedResp, robotControlMediaResp, robotChatMsgResp, robotTimedShutdownResp,
    /**
     * Distinct from inviteReplyResp and groupUserInviteReply further down, which are separate
     * constants.
     */
    inviteReply,   //邀请响应
    invited,
    inviteResponse, inviteCancelResponse, removeTask,addReminder ,addAlarm,updateReminder ,updateAlarm,
    speakResp, playResp, playControlResp,
    playAllResp,      //播放全部
    inviteCancel, deletePhotoResp, modifyUsrInfo, timedShutdownResp, bindRobotResp,
    deleteGroupResp, updateGroupNameResp, updateGroupHeadResp,
    chatInviteResp, receiveMsg, inviteGroup, inviteReplyResp, groupUserInviteReply,
    robotUnbind, userRemovedFromGroup, requestJoinGroupResp,
    groupDeleteRobot, groupAddRobot, groupUserQuit, groupUserAdd, GroupRequestToJoin, robotUnbinded,
    sendMessage,playControl, robotContentFlush,
    userOffline, DELETE_PLAY_LIST, SEND_PLAY_LIST,
    sendVoice,
    /*********************************************RS10部分********************************************/
    RS10_ROBOT_LOGIN,
    RS10_ROBOT_LOGIN_QUERY,
    ROBOT_OFFLINE,
    ROBOT_TIME_OFF,
    ROBOT_TIME_OFF_CALLBACK,
    MARK_INVITE_MESSAGE_AS_READ,
    RE_LOGIN,
}
