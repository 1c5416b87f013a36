/*
 * handleTouch turns the talk button's gesture into four steps: start on press, toggle the cancel
 * hint on move, and discard or finish on release or cancel. The recording flag guards each step,
 * so a repeated press, or a release after reset, is ignored. levelHandler runs on the main looper,
 * so level updates from VoiceRecorder can redraw the view directly. reset clears the state and
 * puts back the visibility the view had before recording began.
 */
package com.rallarix.rs10.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.rallarix.rs10.util.ToastUtil;
import com.rallarix.robot.utils.LogUtil;
import com.rallarix.y10.R;

/**
 * The hold-to-talk recording panel. A screen forwards its talk button's touches to handleTouch:
 * pressing starts a VoiceRecorder, sliding above the button arms cancelling, and releasing either
 * discards the recording or hands the .pcm file and its length in seconds to the listener.
 * While recording the panel shows the microphone level (seven bars) and a hint; when idle it
 * draws nothing.
 */
public class VoiceRecorderView extends View {
    private static final String TAG = VoiceRecorderView.class.getSimpleName();
    /**
     * Number of level bars drawn, and the upper bound the handler clamps level to.
     */
    private static final int MAX_LEVEL = 7;

    private final VoiceRecorder voiceRecorder;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private boolean recording;
    private boolean cancelArmed;
    private int level;
    /**
     * Visibility from before recording, restored by reset so a panel hidden in the layout is
     * hidden again afterwards.
     */
    private int idleVisibility;

    /**
     * VoiceRecorder posts the level doubled in msg.what (2 to 14).
     */
    private final Handler levelHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Halving turns what into a bar count, and the clamp keeps any value within 0 to 7,
            // e.g. what 9 gives 4 bars and what 20 gives 7.
            level = Math.max(0, Math.min(MAX_LEVEL, msg.what / 2));
            invalidate();
        }
    };

    public VoiceRecorderView(Context context) {
        this(context, null);
    }

    public VoiceRecorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceRecorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        voiceRecorder = new VoiceRecorder(levelHandler);
    }

    /**
     * @return true when the event was used by the recorder
     */
    public boolean handleTouch(View v, MotionEvent event, VoiceRecordListener listener) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Marks the talk button pressed for its pressed look while the finger is down; UP
                // and CANCEL clear it again.
                v.setPressed(true);
                startRecording();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Above the talk button means the finger slid up to cancel.
                showCancelHint(event.getY() < 0);
                return true;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                // The release position decides, not cancelArmed: a y below 0 means the finger left
                // the button's top edge.
                if (event.getY() < 0) {
                    discardRecording();
                } else {
                    finishRecording(listener);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                v.setPressed(false);
                discardRecording();
                return true;
            default:
                // Other actions, such as a second pointer going down, are left to the caller.
                return false;
        }
    }

    public interface VoiceRecordListener {
        void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
    }

    private void startRecording() {
        // A second ACTION_DOWN during a recording is ignored, so the recorder is never started
        // twice over.
        if (recording) {
            return;
        }
        // Captured before forcing VISIBLE; otherwise reset would restore VISIBLE instead of the
        // layout's own state.
        idleVisibility = getVisibility();
        setVisibility(VISIBLE);
        recording = true;
        cancelArmed = false;
        // Starts at one bar so the panel shows activity before the first level message arrives.
        level = 1;
        invalidate();
        voiceRecorder.startRecording();
    }

    private void showCancelHint(boolean armed) {
        // Redraws only when the armed state flips, so repeated MOVE events on the same side cost
        // nothing; ignored while idle.
        if (recording && armed != cancelArmed) {
            cancelArmed = armed;
            invalidate();
        }
    }

    private void discardRecording() {
        if (!recording) {
            return;
        }
        voiceRecorder.discardRecording();
        reset();
    }

    private void finishRecording(VoiceRecordListener listener) {
        if (!recording) {
            return;
        }
        if (!voiceRecorder.isRecording()) {
            // Starting failed (no microphone or no permission); there is nothing to keep.
            voiceRecorder.discardRecording();
            reset();
            return;
        }
        int seconds;
        try {
            seconds = voiceRecorder.stopRecording();
        } catch (IllegalStateException e) {
            LogUtil.e(TAG, "stopRecording failed: " + e);
            voiceRecorder.discardRecording();
            seconds = 0;
        }
        // Resets before reporting, so the view is idle again even if the listener throws.
        reset();
        // stopRecording gives whole seconds, 0 under one second, or -401 for an empty file.
        if (seconds > 0) {
            if (listener != null) {
                listener.onVoiceRecordComplete(voiceRecorder.getVoiceFilePath(), seconds);
            }
        } else {
            // A failed stop also ends here, since the catch set seconds to 0.
            ToastUtil.show(getContext(), R.string.voice_too_short);
        }
    }

    private void reset() {
        recording = false;
        cancelArmed = false;
        level = 0;
        setVisibility(idleVisibility);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 150dp square by default; resolveSize keeps an EXACTLY spec and caps at AT_MOST, e.g. 300
        // px at density 2, but 200 under AT_MOST 200.
        int size = dp(150);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!recording) {
            return;
        }
        float w = getWidth();
        float h = getHeight();
        float corner = dp(8);

        // Panel
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, corner, corner, paint);

        // Level bars, bottom up, widening with the level
        float barArea = h * 0.6f;
        // barArea is split into fourteen slots, bars alternating with gaps. With h = 300: barArea
        // is 180, each slot about 12.9, the lowest bar ends at 210 and the top bar begins near
        // 42.9.
        float barHeight = barArea / (MAX_LEVEL * 2);
        float top = h * 0.1f;
        for (int i = 0; i < MAX_LEVEL; i++) {
            // Width grows from about 0.27 of the view for the bottom bar to 0.7 for the top one.
            float barWidth = w * (0.2f + 0.5f * (i + 1) / MAX_LEVEL);
            float bottom = top + barArea - i * 2 * barHeight;
            rect.set((w - barWidth) / 2, bottom - barHeight, (w + barWidth) / 2, bottom);
            // Bars below the level are bright and the rest faint, so level 3 lights the three
            // lowest bars.
            paint.setColor(i < level ? Color.WHITE : 0x44FFFFFF);
            canvas.drawRoundRect(rect, barHeight / 2, barHeight / 2, paint);
        }

        // Hint, on red while releasing would cancel
        String hint = getContext().getString(cancelArmed ? R.string.voice_release_to_cancel
                : R.string.voice_slide_up_to_cancel);
        paint.setTextSize(dp(13));
        paint.setTextAlign(Paint.Align.CENTER);
        float textY = h * 0.85f;
        if (cancelArmed) {
            float textWidth = paint.measureText(hint);
            // The backdrop is the measured text width plus 4dp on each side, running from 15dp
            // above the baseline to 5dp below it.
            rect.set((w - textWidth) / 2 - dp(4), textY - dp(15), (w + textWidth) / 2 + dp(4), textY + dp(5));
            paint.setColor(0xCCD32F2F);
            canvas.drawRoundRect(rect, dp(2), dp(2), paint);
        }
        paint.setColor(Color.WHITE);
        canvas.drawText(hint, w / 2, textY, paint);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
