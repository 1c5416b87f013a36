package com.jaltalor.platform.flavor.impl.device.page;

/**
 * A flavor marker of push mode (see flavor.FlavorConfig.classList).
 */
public final class DevicePageFlavor {

    private DevicePageFlavor() {
    }
}
