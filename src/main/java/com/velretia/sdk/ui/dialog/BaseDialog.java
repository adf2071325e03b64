/*
 * Shows a dialog with a countdown message and a cancel text, and runs the countdown on a
 * main-thread handler. open shows the dialog and schedules tick one second later. Each tick
 * decrements seconds, updates the message and schedules itself again, until seconds reaches 0:
 * then onLoadingStart runs and nothing more is scheduled. The cancel text calls onLoadingStop.
 * Neither path closes the dialog or stops the countdown, so subclasses call release and close
 * themselves.
 */
package com.velretia.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velretia.sdk.ui.ScreenUtil;

/**
 * A modal dialog that counts down the given seconds, then calls onLoadingStart();
 * its cancel button calls onLoadingStop().
 */
public abstract class BaseDialog {
    private final Dialog dialog;
    private final TextView messageView;
    /**
     * Bound to the main looper, so tick updates the view on the UI thread whichever thread called
     * open.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int seconds;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Example: open with 3 shows 3, the first tick shows 2, the second shows 1, and the
            // third reaches 0 and calls onLoadingStart without updating the message.
            seconds--;
            // Uses <= so a start value of 0 or less still ends on the first tick: 0 becomes -1 and
            // onLoadingStart runs.
            if (seconds <= 0) {
                onLoadingStart();
                return;
            }
            updateMessage();
            handler.postDelayed(this, 1000);
        }
    };

    public BaseDialog(Context context, int seconds) {
        this.seconds = seconds;
        dialog = DialogFactory.create(context);
        // The back key and touches outside do not dismiss it; only close() does.
        dialog.setCancelable(false);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(ScreenUtil.dp(20), ScreenUtil.dp(20), ScreenUtil.dp(20), ScreenUtil.dp(15));
        // Both gradient colours are white, so the shape is a solid white fill with rounded
        // corners.
        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffffffff, 0xffffffff});
        shape.setCornerRadius(ScreenUtil.dp(10));
        layout.setBackgroundDrawable(shape);

        messageView = new TextView(context);
        messageView.setTextColor(0xff333333);
        // The size is given in pixels converted from dp, so the user's font scale does not enlarge
        // it.
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dp(15));
        layout.addView(messageView);

        TextView cancelButton = new TextView(context);
        cancelButton.setText("取消");
        cancelButton.setTextColor(0xffff7800);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dp(15));
        cancelButton.setPadding(ScreenUtil.dp(20), ScreenUtil.dp(15), ScreenUtil.dp(20), 0);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoadingStop();
            }
        });
        layout.addView(cancelButton);
        dialog.setContentView(layout);
    }

    private void updateMessage() {
        messageView.setText("登录繁忙，" + seconds + "秒后自动重新登录");
    }

    public void open() {
        updateMessage();
        dialog.show();
        // The first decrement comes one second after showing, so the starting number stays on
        // screen for a full second.
        handler.postDelayed(tick, 1000);
    }

    public void close() {
        dialog.dismiss();
    }

    public boolean isOpen() {
        return dialog.isShowing();
    }

    /**
     * Stops the countdown; callers release before they close().
     */
    public void release() {
        // Removes any pending tick. After the countdown has reached 0 nothing is pending, so this
        // has no effect.
        handler.removeCallbacks(tick);
    }

    protected abstract void onLoadingStart();

    protected abstract void onLoadingStop();
}
