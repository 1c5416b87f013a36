// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud) SpeechSynthesizer. No speech service exists here:
// synthesizeToUri writes a short stretch of silence as 16-bit mono PCM at the "sample_rate" setting (default 16000)
// to the file path and reports completion on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    private static final int ERROR_FILE = 10109;
    private static final int ERROR_EMPTY_TEXT = 20009;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener initListener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (initListener != null) {
            synthesizer.main.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(0);
                }
            });
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    /** Returns 0 when synthesis has started; the listener then gets onCompleted. */
    public int synthesizeToUri(String text, String uri, final SynthesizerListener listener) {
        if (text == null || text.isEmpty()) {
            return ERROR_EMPTY_TEXT;
        }
        SpeechError error = null;
        try {
            writeSilence(new File(uri));
        } catch (IOException e) {
            error = new SpeechError(ERROR_FILE, String.valueOf(e.getMessage()));
        }
        final SpeechError result = error;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onSpeakBegin();
                listener.onCompleted(result);
            }
        });
        return 0;
    }

    private void writeSilence(File file) throws IOException {
        int rate = 16000;
        try {
            String value = parameters.get("sample_rate");
            if (value != null) {
                rate = Integer.parseInt(value);
            }
        } catch (NumberFormatException ignored) {
            // keeps the default rate
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        byte[] silence = new byte[rate / 5 * 2];
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(silence);
        } finally {
            out.close();
        }
    }
}
