/*
 * Shows a live camera preview for scanning codes through the zxing camera and decoding classes.
 * The camera opens only when a preview surface exists and the activity is in the foreground.
 * onResume either opens it at once or waits for surfaceCreated, and initCamera then builds a
 * CaptureActivityHandler that drives the decoding. onPause stops that handler and closes the
 * camera driver, and onDestroy shuts the inactivity timer and releases the beep player. If opening
 * the camera throws, the user is sent to the system settings and the screen closes.
 */
package com.rallarix.rs10.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.mining.app.zxing.camera.CameraManager;
import com.mining.app.zxing.decoding.CaptureActivityHandler;
import com.mining.app.zxing.decoding.InactivityTimer;
import com.mining.app.zxing.view.ViewfinderView;
import com.rallarix.rs10.util.ActivityNavigator;
import com.rallarix.rs10.util.BuglyLogger;
import com.rallarix.rs10.util.ToastUtil;
import com.rallarix.y10.R;

import java.io.IOException;
import java.util.Vector;

/**
 * 扫描二维码
 */
public class MipcaCaptureActivity extends BaseBarActivity implements SurfaceHolder.Callback {

    private ViewfinderView viewfinderView;
    /**
     * True while the preview surface exists; decides whether onResume can open the camera at once
     * or must wait for surfaceCreated.
     */
    private boolean hasSurface;
    /**
     * Never set to anything but null here, so the capture handler is always built with null
     * formats and a null character set.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer beepPlayer;
    private boolean playBeep;
    private boolean resumed;
    /**
     * Non-null only between a successful camera open and the next onPause, so getHandler returns
     * null outside that window.
     */
    private CaptureActivityHandler captureHandler;


    @Override
    public int getLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The camera manager is set up once here, before any onResume can call getInstance on it.
        CameraManager.init(getApplication());

        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return captureHandler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        if (beepPlayer != null) {
            beepPlayer.release();
            beepPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (captureHandler != null) {
            // The decode handler is stopped before the driver closes, and it is dropped so the
            // next initCamera builds a new one.
            captureHandler.quit();
            captureHandler = null;
        }
        CameraManager.getInstance().closeDriver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // When returning from pause the surface usually still exists and no surfaceCreated call
        // will come, so the camera is reopened here; otherwise this activity waits as the surface
        // callback.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The beep is enabled only in normal ringer mode, so silent and vibrate modes never set up
        // a beep player.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        resumed = true;
    }

    @Override
    public void onMoreClick(View v) {
        ActivityNavigator.startActivityByAction(this, AddDeviceActivity.class, "no_finish");
    }

    public void handleDecode(Result rawResult, Bitmap barcode) {
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // Any exception while opening the driver is treated as a denied camera permission, and
            // no capture handler is created.
            CameraManager.getInstance().openDriver(surfaceHolder);
        } catch (Exception e) {
            BuglyLogger.error("有异常" + e.getMessage());
            showPermissionDenied();
            return;
        }
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    private void showPermissionDenied() {
        ToastUtil.showMessage(this, getString(R.string.camera_permission_deny));
        // Opens the general system settings screen and closes this one, so the camera is not
        // retried until the user comes back.
        startActivity(new Intent(Settings.ACTION_SETTINGS));
        finish();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag stops a second callback from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }


    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Message what 0 asks the capture handler to restart its preview.
            switch (msg.what) {
                case 0:
                    captureHandler.restartPreview();
                    break;
            }
        }
    };


    private void initBeepSound() {
        // Builds the player once and keeps it across resumes; it is skipped when the beep is off
        // or a player already exists.
        if (playBeep && beepPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(beepCompletionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                beepPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                // Plays the beep at one tenth of full volume on both channels.
                beepPlayer.setVolume(0.1f, 0.1f);
                beepPlayer.prepare();
            } catch (IOException e) {
                // On a read or prepare failure the player is dropped, so there is simply no beep.
                beepPlayer = null;
            }
        }
    }

    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds after each play so the same prepared player can sound again from the start.
            mediaPlayer.seekTo(0);
        }
    };
}
