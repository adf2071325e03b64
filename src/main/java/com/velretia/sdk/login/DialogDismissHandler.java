/*
 * Calls LoginManager.reset whenever the dialog it is attached to is dismissed, whether by a button
 * or by cancelling.
 */
package com.velretia.sdk.login;

import android.content.DialogInterface;

class DialogDismissHandler implements DialogInterface.OnDismissListener {
    final LoginManager manager;

    DialogDismissHandler(LoginManager manager) {
        this.manager = manager;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialog) {
        manager.reset();
    }
}
