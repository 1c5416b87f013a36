// Stand-in for the zxing capture demo's CaptureActivityHandler (com.mining.app.zxing.decoding). No frames are decoded
// here, so no result ever reaches the activity; quit() drops pending messages.
package com.mining.app.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;

import java.util.Vector;

public final class CaptureActivityHandler extends Handler {

    public CaptureActivityHandler(Activity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
    }

    public void restartPreview() {
    }

    public void quit() {
        removeCallbacksAndMessages(null);
    }
}
