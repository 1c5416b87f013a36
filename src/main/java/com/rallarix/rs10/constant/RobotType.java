package com.rallarix.rs10.constant;

/**
 * Robot models. The name is what the server is told as the robot type.
 */
public enum RobotType {
    Y10D, Y10L, Y10E, Y10B, Y10C
}
