package com.rallarix.robot.event;

/**
 * Event kinds passed around by the SDK. Constants must be used exactly as spelled, since name()
 * and valueOf() depend on it. Inserting new constants mid-list shifts every later ordinal.
 */
public enum Event {
    login,//连接云服务器
    unconnect,//连接异常中断
    modifyUsrInfo,//修改用户信息
    bindRobotResp,//绑定机器人
    deleteGroupResp,//退出群
    updateGroupNameResp,//更新群名
    updateGroupHeadResp,//更新群头像
    chatInviteResp,//发送邀请
    receiveMsg,//通知信息
    inviteGroup,//邀请你加入群
    inviteReplyResp,

    groupUserInviteReply,
    //群成员变动
    robotUnbind,
    userRemovedFromGroup,
    requestJoinGroupResp,//主动申请加入群
    groupDeleteRobot, //机器人被踢出群
    groupAddRobot,//机器人被邀入群
    groupUserQuit,// 群组用户退出
    groupUserAdd, // 群组用户加入
    GroupRequestToJoin,//群组收到入群申请
    robotUnbinded, // 机器人被解绑

    //内容播放
    sendMessage,
    playControl,//内容播放控制
    robotContentFlush,
    ROBOT_MUSIC_STATE_CHANGE,// 机器人播放状态改变
    userOffline,//用户下线

    DELETE_PLAY_LIST,

    SEND_PLAY_LIST,//拉取播放列表返回

    RS10_ROBOT_LOGIN,//RS10机器人登陆

    RS10_ROBOT_LOGIN_QUERY,//rs10机器人查询

    ROBOT_OFFLINE,//离线

    ROBOT_TIME_OFF,//定时关机

    ROBOT_TIME_OFF_CALLBACK,//定时关机回调


    MARK_INVITE_MESSAGE_AS_READ,
    QUERY_ROBOTS,
    QUERY_VOICE_TALK_RECENT,
    QUERY_VOICE_TALK_HISTORY,
    GET_USERINFO,
    GET_GROUPMEMBERINFO,
    //其他
    CONTENT_RECOMMEND,
    QUERY_PLAYlIST,
    QUERY_PLAY_STATE,

    CONTENT_RECOMMEND_MORE,//更多绘本

    CONTENT_ALBUM,//专辑

    CONTENT_ALBUM_LIST,//专辑列表--整理列表
}
