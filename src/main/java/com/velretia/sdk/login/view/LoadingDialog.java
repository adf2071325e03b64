/*
 * Shows a short text tip in its own window over the Activity that XSDK reports as current, placed
 * at the top centre. show() builds and attaches the view. hideTemporarily() detaches it, and a
 * later show() can attach it again. cancel() detaches it for good, and the optional timeout calls
 * cancel() after the given duration. The view field records whether the tip is currently attached.
 */
package com.velretia.sdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.velretia.sdk.XSDK;
import com.velretia.sdk.ui.ScreenUtil;

/**
 * The floating login tip near the top of the screen, shown in its own window over the current
 * Activity without taking focus. With no duration it stays until cancel().
 */
public class LoadingDialog {
    private final Context context;
    private final CharSequence text;
    private final int duration;
    /**
     * Bound to the main looper, so the timeout runs cancel() on the UI thread whichever thread
     * called show().
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept from show() so that removeView goes to the same manager the view was added to.
     */
    private WindowManager windowManager;
    /**
     * Non-null exactly while the tip is attached, and also serves as the "showing" check.
     */
    private TextView view;
    /**
     * Never cleared once cancel() sets it, so a cancelled instance can't be shown again.
     */
    private boolean closed = false;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            cancel();
        }
    };

    public LoadingDialog(Context context, CharSequence text) {
        this(context, text, 0);
    }

    public LoadingDialog(Context context, CharSequence text, int duration) {
        this.context = context;
        this.text = text;
        this.duration = duration;
    }

    public void show() {
        Activity activity = XSDK.getInstance().getActivity();
        // Returns quietly when cancelled, already attached, or when there is no live Activity to
        // host the window.
        if (closed || view != null || activity == null || activity.isFinishing()) {
            return;
        }
        view = new TextView(context);
        view.setText(text);
        view.setTextColor(0xff333333);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dp(14));
        view.setPadding(ScreenUtil.dp(15), ScreenUtil.dp(8), ScreenUtil.dp(15), ScreenUtil.dp(8));
        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffffffff, 0xffffffff});
        shape.setCornerRadius(ScreenUtil.dp(5));
        view.setBackgroundDrawable(shape);

        // FLAG_NOT_TOUCHABLE lets touches pass through to the Activity underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.y = ScreenUtil.dp(20);
        windowManager = activity.getWindowManager();
        windowManager.addView(view, params);
        // Duration is in milliseconds, and zero or less means no auto-close. Removing first
        // restarts the countdown, so a re-show with 3000 gets a fresh three seconds.
        if (duration > 0) {
            handler.removeCallbacks(timeout);
            handler.postDelayed(timeout, duration);
        }
    }

    /**
     * Removes the tip but keeps it open; a later show() brings it back.
     */
    public void hideTemporarily() {
        // The pending timeout is left in place, so a timed tip can still close while hidden.
        if (view != null) {
            windowManager.removeView(view);
            view = null;
        }
    }

    public void cancel() {
        closed = true;
        handler.removeCallbacks(timeout);
        hideTemporarily();
    }

    public boolean isClosed() {
        return closed;
    }
}
