/*
 * Handles BACK on the non-cancelable exit dialog. A press sets the owner's keyPressed flag, and a
 * later release dismisses the dialog and reports onCancel. Every path returns false, so the event
 * is never consumed.
 */
package com.velretia.sdk.exit;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {

    final ExitDialog owner;

    DialogKeyListener(ExitDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Repeats from holding BACK are skipped, so only the first down sets the flag.
                if (event.getRepeatCount() > 0)
                    return false; // 忽略长按事件

                owner.keyPressed = true;
                return false;
            }
        }

        // After BACK is pressed, its release closes the dialog and fires onCancel.
        if (owner.keyPressed) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_UP) {
                // 释放 back 键时取消对话框
                owner.dialog.dismiss();

                if (owner.listener != null) {
                    owner.listener.onCancel();
                    // Clearing this stops later releases from reporting again; the button
                    // listeners hold their own copies.
                    owner.listener = null; // 把回调设为赋空
                }
            }
        }

        return false;
    }
}// end DialogKeyListener.
