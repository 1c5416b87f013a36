/*
 * Process-wide singleton that fans one SpeechManager recognition result out to several listeners.
 * Listeners added with addListener receive every result. The listener passed to recognize receives
 * only that call's result, and it is called once even if it is also registered. The listener list
 * is copied under the lock before callbacks run, so a listener may add or remove itself during a
 * callback.
 */
package com.rallarix.rs10;

import java.util.ArrayList;
import java.util.List;

/**
 * Recognizes a recorded voice file through SpeechManager and tells the registered listeners,
 * and the listener of the call, what was said.
 */
public class SpeechRecognizer {

    public interface SpeechRecognizerListener {
        void onResult(String result, String rid);

        void onError(int code, String msg);
    }

    private static SpeechRecognizer instance;

    /**
     * Guarded by this instance's lock; addListener rejects null and duplicates, so each listener
     * appears at most once.
     */
    private final List<SpeechRecognizerListener> listeners = new ArrayList<>();

    public static synchronized SpeechRecognizer getInstance() {
        if (instance == null) {
            instance = new SpeechRecognizer();
        }
        return instance;
    }

    public synchronized void addListener(SpeechRecognizerListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(SpeechRecognizerListener listener) {
        listeners.remove(listener);
    }

    /**
     * Copy taken under the lock and iterated outside it, so callbacks never run while the lock is
     * held.
     */
    private synchronized List<SpeechRecognizerListener> targets(SpeechRecognizerListener listener) {
        List<SpeechRecognizerListener> targets = new ArrayList<>(listeners);
        if (listener != null && !targets.contains(listener)) {
            targets.add(listener);
        }
        return targets;
    }

    /**
     * Both callbacks run on whatever thread SpeechManager calls back on, since no thread switch
     * happens here; the uri it reports is passed on as the rid.
     */
    public void recognize(String path, final SpeechRecognizerListener listener) {
        SpeechManager.getInstance().recognize(path, new SpeechManager.SpeechCallback() {
            @Override
            public void onSuccess(String result, String uri) {
                for (SpeechRecognizerListener l : targets(listener)) {
                    l.onResult(result, uri);
                }
            }

            @Override
            public void onError(int code, String msg) {
                for (SpeechRecognizerListener l : targets(listener)) {
                    l.onError(code, msg);
                }
            }
        });
    }
}
