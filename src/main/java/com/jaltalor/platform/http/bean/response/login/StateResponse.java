/*
 * Gson target for the login-state reply, whose result carries the state string.
 */
package com.jaltalor.platform.http.bean.response.login;

import com.jaltalor.platform.http.bean.response.BaseResponse;

public class StateResponse extends BaseResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private String state;

        public String getState() {
            return state;
        }
    }
}
