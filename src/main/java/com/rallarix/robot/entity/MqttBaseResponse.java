/*
 * Generic envelope of a result code, message, command and typed data. The fields are
 * package-private with no accessors, so only code in this package or reflection can read them.
 */
package com.rallarix.robot.entity;

public class MqttBaseResponse<T> {
    int ret;
    String msg;
    String cmd;
    T data;

    public MqttBaseResponse() {
    }

    @Override
    public String toString() {
        return "MqttBaseResponse{" +
                "ret=" + ret +
                ", msg='" + msg + '\'' +
                ", cmd='" + cmd + '\'' +
                ", dataList=" + data +
                '}';
    }
}
