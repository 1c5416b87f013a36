package com.rallarix.robot.entity;

/**
 * The robot's answer to prev/next: {"index":n,"name":"..."} of the item now playing.
 */
public class ContentPlayEntity {
    private int index;
    private String name;

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }
}
