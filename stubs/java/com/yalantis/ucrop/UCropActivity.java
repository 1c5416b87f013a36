// Stand-in for uCrop 2.x (com.yalantis.ucrop) UCropActivity: with no cropping screen, it takes the centred part of the
// input image at the requested aspect ratio, scales it down to the maximum size, writes it to the output Uri
// (PNG when the name ends in .png, else JPEG) and returns RESULT_OK with the output Uri, or RESULT_ERROR (96).
// Needs a manifest entry.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent request = getIntent();
        // The user can neither move the crop area nor back out, so RESULT_CANCELED never comes
        // back, while the library's screen allows both.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent result = new Intent();
                int code;
                try {
                    Uri output = crop(request);
                    // Only the output Uri is returned, while the library's result also carries the
                    // crop's aspect ratio, size and offset.
                    result.putExtra(UCrop.EXTRA_OUTPUT_URI, output);
                    code = RESULT_OK;
                } catch (IOException | RuntimeException e) {
                    result.putExtra("com.yalantis.ucrop.Error", e);
                    code = UCrop.RESULT_ERROR;
                }
                final int resultCode = code;
                final Intent data = result;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setResult(resultCode, data);
                        finish();
                    }
                });
            }
        }, "ucrop").start();
    }

    private Uri crop(Intent request) throws IOException {
        Uri input = request.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = request.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        if (input == null || output == null) {
            throw new IOException("input and output Uri are needed");
        }
        Bitmap source;
        InputStream in = getContentResolver().openInputStream(input);
        if (in == null) {
            throw new IOException("cannot read " + input);
        }
        try {
            source = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        if (source == null) {
            throw new IOException("not an image: " + input);
        }

        int width = source.getWidth();
        int height = source.getHeight();
        float ratioX = request.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
        float ratioY = request.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        int cropWidth = width;
        int cropHeight = height;
        if (ratioX > 0 && ratioY > 0) {
            float ratio = ratioX / ratioY;
            if (width > height * ratio) {
                cropWidth = Math.max(1, Math.round(height * ratio));
            } else {
                cropHeight = Math.max(1, Math.round(width / ratio));
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2,
                cropWidth, cropHeight);

        int maxX = request.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
        int maxY = request.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
        if (maxX > 0 && maxY > 0 && (cropWidth > maxX || cropHeight > maxY)) {
            float scale = Math.min((float) maxX / cropWidth, (float) maxY / cropHeight);
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropWidth * scale)),
                    Math.max(1, Math.round(cropHeight * scale)), true);
        }

        String path = output.getPath();
        // The format follows the file extension here, while the library takes the compression
        // format from its options, JPEG by default.
        Bitmap.CompressFormat format = path != null && path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        OutputStream out = getContentResolver().openOutputStream(output);
        if (out == null) {
            throw new IOException("cannot write " + output);
        }
        try {
            cropped.compress(format, 90, out);
        } finally {
            out.close();
        }
        return output;
    }
}
