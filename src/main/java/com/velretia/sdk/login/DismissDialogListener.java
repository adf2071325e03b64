/*
 * Dismisses the clicked dialog and does nothing else; the owner reference is kept but never read.
 */
package com.velretia.sdk.login;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

	final LoginManager owner;

	DismissDialogListener(LoginManager manager) {
		owner = manager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
