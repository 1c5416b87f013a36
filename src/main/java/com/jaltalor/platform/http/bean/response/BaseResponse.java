package com.jaltalor.platform.http.bean.response;

/**
 * ret 0 is success; msg tells why not.
 */
public class BaseResponse {
    protected int ret = -1;
    protected String msg;

    public boolean isSuccess() {
        return ret == 0;
    }

    public String getMsg() {
        return msg;
    }
}
