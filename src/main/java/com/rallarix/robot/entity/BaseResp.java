/*
 * Base response with a public ret code and message. isSuccess reports whether ret equals
 * RET_SUCCESS, which is zero.
 */
package com.rallarix.robot.entity;

import android.support.annotation.Keep;

@Keep
public class BaseResp {

    public static final int RET_SUCCESS = 0;
    public int ret;
    public String msg;

    /**
     * Leaves ret at its default 0, so a freshly built object already counts as successful in
     * isSuccess.
     */
    public BaseResp() {
    }

    public BaseResp(int ret, String msg) {
        this.ret = ret;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public int getRet() {
        return ret;
    }

    /**
     * Any nonzero ret, for example -1 or 1, returns false.
     */
    public boolean isSuccess(){
        return ret == RET_SUCCESS;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    @Override
    public String toString() {
        return "BaseResp{" +
                "ret=" + ret +
                ", msg='" + msg + '\'' +
                '}';
    }
}
