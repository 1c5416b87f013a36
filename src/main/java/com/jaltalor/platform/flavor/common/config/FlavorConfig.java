/*
 * Process-wide settings that the host sets and the SDK UI reads: which PlayerEntrance subclass to
 * use, and whether a push-all button is shown. Until they are set, the class is null and the flag
 * is false.
 */
package com.jaltalor.platform.flavor.common.config;

import com.jaltalor.platform.sdk.config.PlayerEntrance;

/**
 * The host's settings of the SDK's UI.
 */
public final class FlavorConfig {

    private static final FlavorConfig instance = new FlavorConfig();

    private Class<? extends PlayerEntrance> playerEntrance;
    private boolean showViewPushAllButton;

    private FlavorConfig() {
    }

    public static FlavorConfig getInstance() {
        return instance;
    }

    public void setPlayerEntrance(Class<? extends PlayerEntrance> playerEntrance) {
        this.playerEntrance = playerEntrance;
    }

    public Class<? extends PlayerEntrance> getPlayerEntrance() {
        return playerEntrance;
    }

    public void setShowViewPushAllButton(boolean show) {
        showViewPushAllButton = show;
    }

    public boolean isShowViewPushAllButton() {
        return showViewPushAllButton;
    }
}
