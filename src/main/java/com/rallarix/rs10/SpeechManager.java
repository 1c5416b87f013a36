/*
 * Wraps the iFlytek cloud speech SDK in a lazily created singleton that turns a PCM audio file
 * into text and text into an audio file. init must run first: it creates the recognizer and
 * synthesizer, which share one init listener, and applies fixed parameters to each. recognize and
 * synthesize then report through SpeechCallback. Recognition writes the file to the recognizer in
 * chunks. Each partial result is added to resultList, which recognize clears at the start of a
 * session, so the final callback gets every partial text of the session joined together.
 */
package com.rallarix.rs10;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.rallarix.robot.utils.LogUtil;
import com.rallarix.rs10.util.BuglyLogger;
import com.rallarix.rs10.util.FileUtils;
import com.rallarix.rs10.util.JsonParser;
import com.rallarix.rs10.util.TextHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeechManager {
    private static final String TAG = SpeechManager.class.getSimpleName();
    private static SpeechManager instance;
    private SpeechRecognizer recognizer;
    private SpeechSynthesizer synthesizer;
    private Context context;

    /**
     * Holds the partial texts of the current recognition session. Overlapping recognize calls
     * would mix their texts here.
     */
    private List<String> resultList = new ArrayList<>();
    /**
     * Serves both engines. A nonzero code is only logged, so init carries on as if creation had
     * succeeded.
     */
    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            LogUtil.d(TAG, "SpeechRecognizer init() code = " + code);
            if (code != 0) {
                LogUtil.e(TAG, "初始化失败，错误码：" + code);
            }
        }
    };

    private SpeechManager() {
    }

    /**
     * The lock is taken only while no instance exists yet, and the second null check inside it
     * stops two concurrent first callers from each creating an instance.
     */
    public static SpeechManager getInstance() {
        if (instance == null) {
            synchronized (SpeechManager.class) {
                if (instance == null) {
                    instance = new SpeechManager();
                }
            }
        }
        return instance;
    }

    /**
     * Appends the text of this piece to resultList and returns the concatenation of all pieces so
     * far. For example, pieces "今天" and then "天气好" give "今天" and then "今天天气好", so only the last
     * return value is the full sentence.
     */
    private String parseResult(RecognizerResult results) {
        String text = JsonParser.parseJsonText(results.getResultString());

        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringBuffer resultBuffer = new StringBuffer();

        resultList.add(text);

        for (String text2 : resultList) {
            resultBuffer.append(text2);
        }
        return resultBuffer.toString();
    }

    private void configureSynthesizer() {
        // Passing null for "params" first clears any earlier settings before the fixed cloud
        // voice, mid-range speed, pitch and volume, and the 8000 sample rate are applied.
        synthesizer.setParameter("params", null);
        synthesizer.setParameter("engine_type", "cloud");
        synthesizer.setParameter("voice_name", "xiaoyan");
        synthesizer.setParameter("speed", "50");
        synthesizer.setParameter("pitch", "50");
        synthesizer.setParameter("volume", "50");
        synthesizer.setParameter("stream_type", "3");
        synthesizer.setParameter("request_audio_focus", "true");
        synthesizer.setParameter("sample_rate", "8000");
    }

    /**
     * The "audio_source" value of -1 means audio is supplied through writeAudio rather than the
     * microphone, which is how recognize feeds the file. The 8000 sample rate and pcm format must
     * match the file being read.
     */
    private void configureRecognizer() {
        // 设置听写参数
        // 引擎类型
        recognizer.setParameter("engine_type", "cloud");
        // 设置返回结果格式
        recognizer.setParameter("result_type", "json");
        //设置语言
        recognizer.setParameter("language", "zh_cn");
        //设置语音前端点
        recognizer.setParameter("vad_bos", "4000");
        //设置语音后端点
        recognizer.setParameter("vad_eos", "10000");
        // 设置标点符号（1表示有标点，0表示没标点）
        recognizer.setParameter("asr_ptt", "1");
        //音频采样率
        recognizer.setParameter("sample_rate", "8000");
        //设置音频格式
        recognizer.setParameter("audio_format", "pcm");
        //使用外部录音机录音，以便设置外部音频流
        recognizer.setParameter("audio_source", "-1");
    }

    /**
     * Must be called before recognize or synthesize, because both use the engines created here.
     * Each engine is configured right after it is created because setParameter needs the instance.
     */
    public void init(Context context) {
        this.context = context;
        recognizer = SpeechRecognizer.createRecognizer(this.context, initListener);
        configureRecognizer();

        synthesizer = SpeechSynthesizer.createSynthesizer(this.context, initListener);
        configureSynthesizer();
    }

    public void recognize(final String path, final SpeechCallback callback) {
        resultList.clear();
        int code = recognizer.startListening(new RecognizerListener() {
            @Override
            public void onVolumeChanged(int i, byte[] bytes) {

            }

            @Override
            public void onBeginOfSpeech() {

            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onResult(RecognizerResult recognizerResult, boolean b) {
                BuglyLogger.debug("isLast: " + b + ", results: " + recognizerResult.getResultString());
                if (b) {
                    String str = parseResult(recognizerResult);
                    // Removes at most one leading character when TextHelper judges it special. For
                    // example, "。你好" becomes "你好", while a second special character would be kept.
                    if (!TextUtils.isEmpty(str) && TextHelper.hasSpecialCharacters(String.valueOf(str.charAt(0)))) {
                        str = str.substring(1, str.length());
                    }
                    LogUtil.e(TAG, "onResult isLast:" + str);
                    callback.onSuccess(str, path);
                } else {
                    // Non-final pieces are only accumulated. Their joined text reaches the caller
                    // later, through the final piece.
                    parseResult(recognizerResult);
                }
            }

            @Override
            public void onError(SpeechError speechError) {
                LogUtil.e(TAG, "onError" + speechError.getPlainDescription(true));
                // Errors raised by the SDK during the session are reported as code 11. File
                // problems are reported as 10, and a failure to start passes the SDK's own code
                // through.
                callback.onError(11, speechError.getPlainDescription(true));
            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {

            }
        });
        if (code != 0) {
            LogUtil.e(TAG, "识别失败,错误码：" + code);
            callback.onError(code, "");
        } else {
            try {
                byte[] buffer = FileUtils.readBytes(path);
                if (buffer != null) {
                    LogUtil.e(TAG, "length:" + buffer.length);
                    // The chunk size passed is 10 * 1024 = 10240 bytes.
                    byte[][] bufs = FileUtils.splitBytes(buffer, buffer.length, 10 * 1024).toArray(new byte[0][]);
                    for (byte[] buf : bufs) {
                        recognizer.writeAudio(buf, 0, buf.length);
                    }
                    // Marks the end of input once every chunk has been written. The final result
                    // then comes back through onResult with isLast set.
                    recognizer.stopListening();
                } else {
                    // The session has already started at this point, so it is cancelled rather
                    // than left waiting for audio.
                    recognizer.cancel();
                    LogUtil.e(TAG, "读取音频流失败");
                    callback.onError(10, "读取音频流失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception thrown while reading or writing is reported as code 10. The
                // message may be null.
                callback.onError(10, e.getMessage());
            }
        }
    }

    /**
     * Writes the synthesized audio for text to uri. On success the callback echoes back both the
     * input text and the uri.
     */
    public void synthesize(final String text, final String uri, final SpeechCallback callback) {
        int code = synthesizer.synthesizeToUri(text, uri, new SynthesizerListener() {
            @Override
            public void onSpeakBegin() {

            }

            @Override
            public void onBufferProgress(int i, int i1, int i2, String s) {

            }

            @Override
            public void onSpeakPaused() {

            }

            @Override
            public void onSpeakResumed() {

            }

            @Override
            public void onSpeakProgress(int i, int i1, int i2) {

            }

            @Override
            public void onCompleted(SpeechError speechError) {
                // A non-null error on completion reports the SDK's code and skips onSuccess.
                if (speechError != null) {
                    callback.onError(speechError.getErrorCode(), speechError.getPlainDescription(true));
                    return;
                }
                callback.onSuccess(text, uri);
            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {
                LogUtil.d(TAG, "tts onEvent " + i + " arg1:" + i1 + ",arg2" + i2);
            }
        });
        // A nonzero code means synthesis did not start, so the error is reported right away.
        if (code != 0) {
            LogUtil.e(TAG, "tts fail " + code);
            callback.onError(code, "");
        }
    }

    /**
     * For recognition, result is the recognized text and uri is the audio path. For synthesis,
     * result is the input text and uri is the output location.
     */
    public interface SpeechCallback {
        void onSuccess(String result, String uri);

        void onError(int code, String msg);
    }
}
