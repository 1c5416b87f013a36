package com.jaltalor.platform.sdk.config;

import android.app.Activity;

import com.jaltalor.platform.common.utils.NotProguard;

/**
 * The host's own player entrance: opened instead of the SDK's player screen.
 */
@NotProguard
public abstract class PlayerEntrance {
    public abstract void openPlayer(Activity activity);
}
