/*
 * Wraps one CountDownEntity in a public field, storing the reference given to the constructor.
 */
package com.rallarix.rs10.wrapper;

import com.rallarix.robot.entity.CountDownEntity;

/**
 * CountDown 消息包装类
 *
 */

public class CountDownWrapper {

    public CountDownEntity countDown;

    public CountDownWrapper(CountDownEntity countDown) {
        this.countDown = countDown;
    }
}
