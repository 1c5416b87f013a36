// Stand-in for the zxing capture demo's CameraManager (com.mining.app.zxing.camera): opens the back camera and runs
// its preview on the given surface. openDriver throws IOException when no camera can be opened (none, or no
// permission).
package com.mining.app.zxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {

    private static CameraManager cameraManager;

    private Camera camera;

    private CameraManager() {
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    public static CameraManager getInstance() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return;
        }
        Camera opened;
        try {
            opened = Camera.open();
        } catch (RuntimeException e) {
            throw new IOException("camera cannot be opened", e);
        }
        if (opened == null) {
            throw new IOException("no back camera");
        }
        camera = opened;
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            closeDriver();
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException ignored) {
                // the preview was not running
            }
            camera.release();
            camera = null;
        }
    }
}
