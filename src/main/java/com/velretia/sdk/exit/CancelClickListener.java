/*
 * Handles the close button in the exit dialog header: it dismisses the shared static dialog and
 * reports onCancel to the caller's listener, but only when a dialog exists.
 */
package com.velretia.sdk.exit;

import android.view.View;

import com.velretia.sdk.SdkListener;

class CancelClickListener implements View.OnClickListener {

    final ExitDialog dialogOwner;
    final SdkListener listener;

    CancelClickListener(ExitDialog dialogOwner, SdkListener listener) {
        super();
        this.dialogOwner = dialogOwner;
        this.listener = listener;
    }

    public void onClick(View v) {
        if (ExitDialog.dialog != null) {
            ExitDialog.dialog.dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        }

    }
}
