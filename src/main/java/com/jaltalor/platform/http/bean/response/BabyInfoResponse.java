/*
 * Gson target for the baby-info reply; result stays null when the JSON has none.
 */
package com.jaltalor.platform.http.bean.response;

import com.jaltalor.platform.account.BabyInfo;

public class BabyInfoResponse extends BaseResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private BabyInfo babyInfo;

        public BabyInfo getBabyInfo() {
            return babyInfo;
        }
    }
}
