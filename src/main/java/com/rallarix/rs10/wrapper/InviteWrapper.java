/*
 * Wraps one InviteInfo in a public field set by the constructor.
 */
package com.rallarix.rs10.wrapper;

import com.rallarix.robot.entity.InviteInfo;

/**
 * Invite 消息包装类
 *
 */

public class InviteWrapper {

    public InviteInfo invite;

    public InviteWrapper(InviteInfo invite) {
        this.invite = invite;
    }
}
