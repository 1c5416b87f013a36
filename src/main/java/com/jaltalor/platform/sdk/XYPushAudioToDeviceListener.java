package com.jaltalor.platform.sdk;

import com.jaltalor.platform.common.utils.NotProguard;
import com.jaltalor.platform.sdk.entity.XYAlbums;
import com.jaltalor.platform.sdk.entity.XYAudioEntity;

import java.util.List;

/**
 * Push mode: the host sends the chosen audio to its device.
 */
@NotProguard
public interface XYPushAudioToDeviceListener {
    void pushAudioCommonToDevice(XYAlbums xyAlbums, List<XYAudioEntity> xyAudioInfoList, int currentIndex);
}
