package com.rallarix.rs10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * The phone's AMR-NB encoder behind android.media.AmrInputStream (a device codec the JVM lacks):
 * each 20 ms of 8 kHz 16-bit mono PCM read becomes one 12.2 kbit/s frame (a mode-7 header byte and
 * 31 bytes of frame data), so the file has AMR's frame layout and duration.
 */
@Implements(className = "android.media.AmrInputStream", isInAndroidSdk = false)
public class ShadowAmrEncoder {

    private static final int PCM_FRAME = 320;
    private static final int AMR_FRAME = 32;
    private InputStream in;

    @Implementation
    protected void __constructor__(InputStream inputStream) {
        in = inputStream;
    }

    @Implementation
    protected int read(byte[] b, int offset, int length) throws IOException {
        if (length < AMR_FRAME) {
            throw new IllegalArgumentException("too short for a frame");
        }
        byte[] pcm = new byte[PCM_FRAME];
        int n = 0;
        for (int r; n < PCM_FRAME && (r = in.read(pcm, n, PCM_FRAME - n)) > 0; ) {
            n += r;
        }
        if (n == 0) {
            return -1;
        }
        b[offset] = 0x3C;
        for (int i = 1; i < AMR_FRAME; i++) {
            b[offset + i] = (byte) (pcm[i * 2] ^ pcm[i * 2 + 1]);
        }
        return AMR_FRAME;
    }

    @Implementation
    protected void close() throws IOException {
        if (in != null) {
            in.close();
            in = null;
        }
    }
}
