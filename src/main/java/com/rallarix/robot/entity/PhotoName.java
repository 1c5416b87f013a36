package com.rallarix.robot.entity;

/**
 * One entry of the robot's photo list: {"name":"..."}.
 */
public class PhotoName {
    private String name;

    public String getName() {
        return name;
    }
}
