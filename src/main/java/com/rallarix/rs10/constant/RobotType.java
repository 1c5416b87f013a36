package com.rallarix.rs10.constant;

/**
 * Robot models. The name is what the server is told as the robot type; code is the int the
 * binding screens pass as "robot_type" (0 Y10B, 1 Y10C, 2 Y10D, -1 a model they do not know).
 */
public enum RobotType {
    Y10D(2), Y10L(-1), Y10E(-1), Y10B(0), Y10C(1);

    public final int code;

    RobotType(int code) {
        this.code = code;
    }
}
