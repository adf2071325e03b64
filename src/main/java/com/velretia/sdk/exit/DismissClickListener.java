/*
 * Handles the return-to-game button: it dismisses the shared dialog if one exists, then reports
 * onCancel whenever a listener was given, even if no dialog was open.
 */
package com.velretia.sdk.exit;

import android.view.View;

import com.velretia.sdk.SdkListener;

class DismissClickListener implements View.OnClickListener {

    final ExitDialog dialogOwner;
    final SdkListener listener;

    DismissClickListener(ExitDialog dialogOwner, SdkListener listener) {
        super();
        this.dialogOwner = dialogOwner;
        this.listener = listener;
    }

    public void onClick(View v) {
        if (ExitDialog.dialog != null)
            ExitDialog.dialog.dismiss();
        if (listener != null) {
            listener.onCancel();
        }
    }
}
