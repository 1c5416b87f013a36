package com.rallarix.rs10.event;

/**
 * EventBus event: the current robot changed.
 */
public class RobotChangeEvent {
}
