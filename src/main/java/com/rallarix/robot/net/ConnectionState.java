package com.rallarix.robot.net;

/**
 * State of the robot socket. control means connected and controlling a robot; commands to the
 * robot are refused in any other state.
 */
public enum ConnectionState {
    unconnected,
    connected,
    control
}
