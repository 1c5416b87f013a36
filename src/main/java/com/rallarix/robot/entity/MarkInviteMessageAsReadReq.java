package com.rallarix.robot.entity;

/**
 * @Desc : 标记为已读的请求
 * id	int	是	用户id
 * i:56577064725979136
 * invite_id:56440331824709632
 * invited_id:56577064725979136
 * gid:315
 */

public class MarkInviteMessageAsReadReq {
    /**
     * cmd defaults to the endpoint path. The numeric fields stay 0 until they are set.
     */
    public String cmd = "/smalltalk/read/invite_message";
    public long gid;
    public long i;
    public long id;
    public long invite_id;
    public long invited_id;
}
