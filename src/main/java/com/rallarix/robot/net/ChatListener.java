package com.rallarix.robot.net;

import com.rallarix.robot.entity.JoinGroupUser;

/**
 * Group-chat push listener. It reports a joined user as onGroupUserJoined, which
 * GroupEventListener calls onJoinGroupUser.
 */
public abstract class ChatListener implements GroupEventListener {

    @Override
    public void onJoinGroupUser(JoinGroupUser user) {
        onGroupUserJoined(user);
    }

    public abstract void onGroupUserJoined(JoinGroupUser user);
}
