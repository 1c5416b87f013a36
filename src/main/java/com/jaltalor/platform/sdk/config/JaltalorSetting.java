/*
 * Static SDK settings facade that forwards each option to the FlavorConfig singleton, so every
 * setting lands in that one shared config object.
 */
package com.jaltalor.platform.sdk.config;

import com.jaltalor.platform.common.utils.NotProguard;
import com.jaltalor.platform.flavor.common.config.FlavorConfig;

/**
 * SDK设置项
 */
@NotProguard
public final class JaltalorSetting {
    /**
     * 设置播放器入口类型
     *
     * @param entrance 匹配SDK的播放器
     */
    public static <T extends PlayerEntrance> void setPlayerEntrance(Class<T> entrance) {
        // The class object is stored, not an instance; the type bound limits it to PlayerEntrance
        // subtypes.
        FlavorConfig.getInstance().setPlayerEntrance(entrance);
    }

    /**
     * 设置页面是否展示"全部推送"按钮
     *
     * @param show true显示;false不显示
     */
    public static void setShowViewPushAllButton(boolean show) {
        FlavorConfig.getInstance().setShowViewPushAllButton(show);
    }

}
