/*
 * Wraps a MediaState in a public field; the no-argument constructor leaves it null until assigned.
 */
package com.rallarix.rs10.wrapper;

import com.rallarix.robot.entity.MediaState;

/**
 * 媒体状态信息 包装类
 */

public class MediaStateWrapper {

    public MediaState mediaState;

    public MediaStateWrapper(){}

    public MediaStateWrapper(MediaState mediaState) {
        this.mediaState = mediaState;
    }
}
