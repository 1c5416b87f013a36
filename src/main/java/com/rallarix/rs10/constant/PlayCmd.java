package com.rallarix.rs10.constant;

/**
 * 播放命令
 */
public enum PlayCmd {
    /**
     * Names are lowercase on purpose of lookup: valueOf() matches exact spelling and case.
     */
    prev, //上一个
    next, //下一个
    volume_update, //音量改变
    play,
    pause,
    mode,
    point_play //点播
}
