package com.rallarix.robot.entity;

/**
 * Verification-code reply: {ret, msg}. It is handed to the caller whole.
 */
public class ResVerify {
    private String ret;
    private String msg;

    @Override
    public String toString() {
        return "ResVerify{" +
                "ret='" + ret + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
