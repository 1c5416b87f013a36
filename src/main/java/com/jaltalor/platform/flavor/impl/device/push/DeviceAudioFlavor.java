package com.jaltalor.platform.flavor.impl.device.push;

/**
 * A flavor marker of push mode (see flavor.FlavorConfig.classList).
 */
public final class DeviceAudioFlavor {

    private DeviceAudioFlavor() {
    }
}
