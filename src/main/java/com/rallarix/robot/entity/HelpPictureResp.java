package com.rallarix.robot.entity;

/**
 * Help picture reply: {ret, msg, picUrl}.
 */
public class HelpPictureResp extends BaseResp {
    private String picUrl;

    public String getPicUrl() {
        return picUrl;
    }
}
