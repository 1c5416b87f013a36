/*
 * Adds a smalltalkUser string to CommonResp and appends the parent's toString to its own.
 */
package com.rallarix.robot.entity;

public class ChatGroupUserResp extends CommonResp {
    public String smalltalkUser;

    @Override
    public String toString() {
        return "ChatGroupUserResp{" +
                "smalltalkUser='" + smalltalkUser + '\'' +
                "} " + super.toString();
    }
}
