/*
 * Gson target for the profile reply; result and its profile are null when the JSON omits them.
 */
package com.jaltalor.platform.http.bean.response.user;

import com.jaltalor.platform.account.UserProfile;
import com.jaltalor.platform.http.bean.response.BaseResponse;

public class ProfileResponse extends BaseResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private UserProfile profile;

        public UserProfile getProfile() {
            return profile;
        }
    }
}
