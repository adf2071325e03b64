/*
 * Handles the exit button. With a listener, it dismisses the shared dialog and reports
 * onSuccess(null) synchronously. With or without one, it then kills the app's own process.
 */
package com.velretia.sdk.exit;

import android.view.View;

import com.velretia.sdk.SdkListener;

class ExitClickListener implements View.OnClickListener {

    final ExitDialog dialogOwner;
    final SdkListener listener;

    ExitClickListener(ExitDialog dialogOwner, SdkListener listener) {
        super();
        this.dialogOwner = dialogOwner;
        this.listener = listener;
    }

    public void onClick(View v) {
        if (listener != null) {
            if (ExitDialog.dialog != null)
                ExitDialog.dialog.dismiss();
            listener.onSuccess(null);
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
