/*
 * Single-method callback that receives an Event and its payload as a plain Object, which the
 * receiver must cast to the type that event carries.
 */
package com.rallarix.robot.net;

public interface EventCallback {
    void onEvent(Event eventType, Object data);
}
