/*
 * Two connection states, unconnected and connected, with no transitions defined here.
 */
package com.rallarix.robot.utils;

public enum ConnectionState {
    unconnected,      //未连接
    connected         //已连接
}
