/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.rallarix.robot.common;

public class HeadUpdateEvent {
}
