package com.jaltalor.platform.flavor.impl.common;

/**
 * A flavor marker of push mode (see flavor.FlavorConfig.classList).
 */
public final class CommonFlavor {

    private CommonFlavor() {
    }
}
