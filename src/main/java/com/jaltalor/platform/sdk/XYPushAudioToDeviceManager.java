/*
 * Lets the host app receive requests to push an album and its audio list to a device; each
 * registered listener gets the album, the list and the current index. initClassList fills
 * FlavorConfig's class list with the device flavor classes and the common flavor, once. A holder
 * class creates the single manager instance on the first getInstance call.
 */
package com.jaltalor.platform.sdk;

import com.jaltalor.platform.common.utils.NotProguard;
import com.jaltalor.platform.flavor.FlavorConfig;
import com.jaltalor.platform.flavor.impl.common.CommonFlavor;
import com.jaltalor.platform.flavor.impl.device.page.DevicePageFlavor;
import com.jaltalor.platform.flavor.impl.device.push.DeviceAlbumFlavor;
import com.jaltalor.platform.flavor.impl.device.push.DeviceAudioFlavor;
import com.jaltalor.platform.flavor.impl.device.push.DevicePlayerFlavor;
import com.jaltalor.platform.flavor.impl.device.push.DevicePushFlavor;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.sdk.entity.XYAlbums;
import com.jaltalor.platform.sdk.entity.XYAudioEntity;

import java.util.ArrayList;
import java.util.List;

@NotProguard
public class XYPushAudioToDeviceManager {
    private XYPushAudioToDeviceManager() {
    }

    /**
     * 提前初始化 FlavorConfig 中的变量
     */
    public static void initClassList() {
        Logger.log("FlavorConfig XYPushAudioToDeviceManager start static", FlavorConfig.classList.size());
        // A non-empty list means it was already filled, so repeated calls add no duplicates; the
        // size is logged before and after.
        if (!FlavorConfig.classList.isEmpty()) {
            return;
        }

        FlavorConfig.classList.add(DevicePushFlavor.class);
        FlavorConfig.classList.add(DeviceAlbumFlavor.class);
        FlavorConfig.classList.add(DeviceAudioFlavor.class);
        FlavorConfig.classList.add(DevicePlayerFlavor.class);
        FlavorConfig.classList.add(CommonFlavor.class);
        FlavorConfig.classList.add(DevicePageFlavor.class);
        Logger.log("FlavorConfig XYPushAudioToDeviceManager static", FlavorConfig.classList.size());
    }

    public static XYPushAudioToDeviceManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Kept in registration order; addListener skips a listener already present by equals, so each
     * listener is called once per notify.
     */
    private List<XYPushAudioToDeviceListener> listenerList = new ArrayList<>();

    public void addListener(XYPushAudioToDeviceListener listener) {
        if (!listenerList.contains(listener)) {
            listenerList.add(listener);
        }
    }

    public void notifyPushAudioCommonToDevice(final XYAlbums xyAlbums, final List<XYAudioEntity> xyAudioInfoList,
                                              final int currentIndex) {
        if (listenerList.isEmpty()) {
            return;
        }

        // Each listener is called synchronously on the caller's thread, in the order it was added.
        for (XYPushAudioToDeviceListener listener : listenerList) {
            listener.pushAudioCommonToDevice(xyAlbums, xyAudioInfoList, currentIndex);
        }
    }

    public void removeListener(XYPushAudioToDeviceListener listener) {
        listenerList.remove(listener);
    }

    private static class SingletonHolder {
        /**
         * Created when the holder class is first loaded, which the JVM does once, on the first
         * getInstance call.
         */
        private static XYPushAudioToDeviceManager instance = new XYPushAudioToDeviceManager();
    }
}
