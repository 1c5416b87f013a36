/*
 * Runs a verify-code button through a countdown. Each tick disables the button and shows the
 * remaining whole seconds on a red background. Finishing re-enables it on blue with a retry label;
 * reset() does the same with the initial label.
 */
package com.rallarix.rs10.util;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.rallarix.y10.R;

/**
 * “获取”按钮的倒计时器
 */
public class VerifyCodeTimer extends CountDownTimer {
    private final TextView button;

    public VerifyCodeTimer(TextView button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    public void reset() {
        this.cancel();
        button.setText("获取");
        button.setClickable(true);
        button.setBackgroundResource(R.drawable.rect_bg_shape_blue);
    }

    @Override
    public void onFinish() {
        button.setText("重新获取");
        button.setClickable(true);
        button.setBackgroundResource(R.drawable.rect_bg_shape_blue);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setClickable(false);
        // Integer division truncates, so 59999 ms left shows "59s".
        button.setText(millisUntilFinished / 1000 + "s");
        button.setBackgroundResource(R.drawable.rect_bg_shape_red);
    }
}
