/*
 * Dismisses whichever dialog the clicked button belongs to, whatever button index is passed.
 */
package com.velretia.sdk.login;

import android.content.DialogInterface;

class DialogDismissClickListener implements DialogInterface.OnClickListener {
    final LoginManager manager;

    DialogDismissClickListener(LoginManager manager) {
        this.manager = manager;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // Dismissing also fires any OnDismissListener set on that dialog, such as
        // DialogDismissHandler.
        dialog.dismiss();
    }
}
