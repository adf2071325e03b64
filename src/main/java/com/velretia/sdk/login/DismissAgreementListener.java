/*
 * Dialog button handler that only dismisses the dialog; it never reads the owner it stores.
 */
package com.velretia.sdk.login;

import android.content.DialogInterface;

class DismissAgreementListener implements DialogInterface.OnClickListener {

	final LoginManager owner;

	DismissAgreementListener(LoginManager manager) {
		owner = manager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
