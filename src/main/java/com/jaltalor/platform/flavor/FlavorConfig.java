package com.jaltalor.platform.flavor;

import java.util.ArrayList;
import java.util.List;

/**
 * The flavor classes in force (push mode adds its device flavors) and what they switch off.
 */
public final class FlavorConfig {

    public static final List<Class> classList = new ArrayList<>();

    private FlavorConfig() {
    }

    /**
     * Downloads are off when a device flavor takes the audio instead.
     */
    public static boolean isDownloadDisabled() {
        return classList.contains(com.jaltalor.platform.flavor.impl.device.push.DevicePushFlavor.class);
    }
}
