/*
 * Reads and writes the signed-in user's profile, kept as JSON in shared preferences under a key
 * made from the stored phone number. It also reads the stored phone and user id. Profile getters
 * load and parse the JSON on every call. They return null, or a default sex label, when no profile
 * parses.
 */
package com.rallarix.rs10.util;

import android.content.Context;
import android.text.TextUtils;

import com.rallarix.robot.entity.UserInfo;
import com.rallarix.robot.utils.JsonUtils;
import com.rallarix.robot.utils.SharePreUtil;
import com.rallarix.y10.R;

public class UserInfoHelper {

    public static Long getUserPhone(Context context) {
        // Returns 1111 when no phone is stored, so profiles saved before a phone is stored go
        // under the key "1111".
        Long phone = SharePreUtil.getLong(context, "user_phone", 1111l);
        return phone;
    }

    public static void saveUserInfo(Context context, UserInfo userInfo) {
        saveUserInfoJson(context, JsonUtils.toJson(userInfo));
    }

    public static void saveUserInfoJson(Context context, String userJson) {
        SharePreUtil.putString(context, getUserPhone(context).toString(), userJson);
    }

    public static String getNickname(Context context) {
        UserInfo userInfo = loadUserInfo(context);
        if (userInfo == null) {
            return null;
        }
        return userInfo.getNickname();
    }

    public static Long getUserId(Context context) {
        // Returns 0 when no user id is stored.
        return SharePreUtil.getLong(context, "usr_id", 0l);
    }

    public static String getAvatarUrl(Context context) {
        UserInfo userInfo = loadUserInfo(context);
        if (userInfo == null) {
            return null;
        } else {
            return userInfo.getCompleteAvatarUrl();
        }
    }

    public static UserInfo loadUserInfo(Context context) {
        String userJsonStr = SharePreUtil.getString(context, UserInfoHelper.getUserPhone(context).toString(), "");
        // The raw profile JSON is logged on every load.
        BuglyLogger.info(userJsonStr);
        UserInfo userInfoEntity = JsonUtils.fromJson(userJsonStr, UserInfo.class);
        return userInfoEntity;
    }

    public static String getSex(Context context) {

        // The little_prince string is the fallback for a missing profile or an empty sex field.
        String notSetSexStr = context.getResources().getString(R.string.little_prince);
        String sex = notSetSexStr;
        UserInfo userInfo = loadUserInfo(context);
        if (userInfo != null) {
            String sexStr = userInfo.getSex();
            if (!TextUtils.isEmpty(sexStr)) {
                sex = sexStr;
            }
        }

        return sex;
    }
}
