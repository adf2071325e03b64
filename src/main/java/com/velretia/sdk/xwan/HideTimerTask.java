package com.velretia.sdk.xwan;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

/**
 * The auto-hide started by show(): runs on the Timer's thread, so it posts the slide-out to the UI
 * thread.
 */
class HideTimerTask extends TimerTask {
    final FloatingView floating;

    HideTimerTask(FloatingView floating) {
        this.floating = floating;
    }

    @Override
    public void run() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                floating.slideOut();
            }
        });
    }
}
