/*
 * Maps each movement command to the lowercase string that toString returns, e.g. LEFT gives
 * "turn_left".
 */
package com.rallarix.robot.entity;

public enum RobotCMD {
    FORWARD("forward"), BACK("back"), LEFT("turn_left"), RIGHT("turn_right"), STOP("stop");

    private String mName;

    RobotCMD(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
