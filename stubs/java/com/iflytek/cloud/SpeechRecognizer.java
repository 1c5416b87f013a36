// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud) SpeechRecognizer, for audio written by the app
// (audio_source -1). No speech service exists here: the audio is taken and, on stopListening, one final result with
// no words is delivered on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    /** A final result in the service's JSON shape, holding no words. */
    private static final String EMPTY_RESULT = "{\"sn\":1,\"ls\":true,\"bg\":0,\"ed\":0,\"ws\":[]}";
    private static final int ERROR_NOT_LISTENING = 20017;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();
    private RecognizerListener listener;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            recognizer.main.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(0);
                }
            });
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    /** Returns 0 when listening has started. */
    public int startListening(RecognizerListener listener) {
        this.listener = listener;
        return 0;
    }

    public int writeAudio(byte[] buffer, int offset, int length) {
        if (listener == null) {
            return ERROR_NOT_LISTENING;
        }
        return 0;
    }

    public void stopListening() {
        final RecognizerListener l = listener;
        listener = null;
        if (l == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                l.onEndOfSpeech();
                l.onResult(new RecognizerResult(EMPTY_RESULT), true);
            }
        });
    }

    public void cancel() {
        listener = null;
    }
}
