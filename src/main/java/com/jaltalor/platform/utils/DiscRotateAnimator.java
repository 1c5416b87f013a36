/*
 * Wraps one endless rotation of a view: setRotating starts, pauses or resumes it, and release
 * cancels it.
 */
package com.jaltalor.platform.utils;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Turns the player's disc while a track plays.
 */
public final class DiscRotateAnimator {

    private final ObjectAnimator animator;

    public DiscRotateAnimator(View view) {
        // One full turn every 20 seconds at constant speed, repeated without end.
        animator = ObjectAnimator.ofFloat(view, "rotation", 0F, 360F);
        animator.setDuration(20000L);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
    }

    public void setRotating(boolean rotating) {
        if (rotating) {
            // The first true starts the turn from 0 degrees. Once started, a later true resumes
            // from the paused angle instead of restarting.
            if (!animator.isStarted()) animator.start();
            else animator.resume();
        } else if (animator.isRunning()) {
            animator.pause();
        }
    }

    public void release() {
        animator.cancel();
    }
}
