package com.rallarix.rs10.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class BitmapUtil {

    /**
     * Where the camera writes its photo. Set by buildCameraIntent and read back in
     * onActivityResult, since the camera returns no data Intent when EXTRA_OUTPUT is given.
     */
    public static File cameraFile;

    /**
     * Base64 (no line breaks) of the bitmap compressed as PNG, the form the avatar uploads carry
     * in their JSON.
     */
    public static String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * An image-capture Intent whose output is a new file in the app's external pictures folder
     * (shared with the camera through the FileProvider). The file is kept in cameraFile.
     */
    public static Intent buildCameraIntent(Activity activity) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        cameraFile = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForFile(activity, cameraFile));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /**
     * Formats a duration in milliseconds with the pattern, e.g. 185000 with "mm:ss" gives "03:05".
     * UTC is used so the local time zone adds no offset.
     */
    public static String formatTime(long millis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(millis);
    }
}
