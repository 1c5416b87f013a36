/*
 * Wraps a UserInfo in a public field; the no-argument constructor leaves it null.
 */
package com.rallarix.rs10.wrapper;

import com.rallarix.robot.entity.UserInfo;

/*
* 用户信息 包装类
*/
public class UserInfoWrapper{

    public UserInfo userInfo;


    public UserInfoWrapper() {
    }

    public UserInfoWrapper(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
