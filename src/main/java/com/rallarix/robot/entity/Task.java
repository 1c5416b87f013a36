package com.rallarix.robot.entity;

/**
 * A robot task, either an Alarm or a Reminder. The id is the one the robot deletes by.
 */
public interface Task {
    int getId();

    String getSettime();
}
