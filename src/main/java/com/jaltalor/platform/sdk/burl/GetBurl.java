/*
 * Declares the callback for batch audio-URL requests, which receives either a list of audio URL
 * models or an error string, and the play device types.
 */
package com.jaltalor.platform.sdk.burl;

import com.jaltalor.platform.common.utils.NotProguard;
import com.jaltalor.platform.sdk.XmlyAudioUrl;

import java.util.List;

public interface GetBurl {

    @NotProguard
    interface BatchAudioUrlCallback {
        void onBatchAudioUrlSuccess(List<XmlyAudioUrl> models);

        void onBatchAudioUrlFailure(String err);
    }

    /**
     * 播放设备类型
     */
    @NotProguard
    enum PlayDeviceType {
        /**
         * 手机
         */
        Phone(2),
        /**
         * Linux系统的设备
         */
        Linux(4),
        Ecos(5),
        Qnix(6),
        /**
         * RTOS系统的设备
         */
        Rtos(7);

        /**
         * Device code read through getValue; the codes are not contiguous (2, 4, 5, 6, 7), so
         * ordinal() cannot replace it.
         */
        private int value;

        PlayDeviceType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

}
