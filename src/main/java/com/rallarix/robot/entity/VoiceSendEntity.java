/*
 * Holds id, rid and params_bytes_str, all supplied together through the constructor; the setters
 * let each be replaced afterwards. Unlike CustomInput, it has no constructor that leaves the ids
 * at 0, so every instance starts with values chosen by the caller.
 */
package com.rallarix.robot.entity;

public class VoiceSendEntity {
    private long id;
    private long rid;
    private String params_bytes_str;

    public VoiceSendEntity(long id, long rid, String params_bytes_str) {
        this.id = id;
        this.rid = rid;
        this.params_bytes_str = params_bytes_str;
    }

    public long getId() {
        return id;
    }

    public String getParams_bytes_str() {
        return params_bytes_str;
    }

    public long getRid() {
        return rid;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setParams_bytes_str(String params_bytes_str) {
        this.params_bytes_str = params_bytes_str;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    @Override
    public String toString() {
        // params_bytes_str is printed in full inside quotes, so long values make long log lines.
        return "VoiceSendEntity{" +
                "id=" + id +
                ", rid=" + rid +
                ", params_bytes_str='" + params_bytes_str + '\'' +
                '}';
    }
}
