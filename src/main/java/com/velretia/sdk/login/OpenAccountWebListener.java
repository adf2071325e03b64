/*
 * On a dialog button click, starts WebActivity through the owner's context with urltag "account"
 * and then closes the dialog, so the launch happens before the dismissal.
 */
package com.velretia.sdk.login;

import android.content.DialogInterface;
import android.content.Intent;

import com.velretia.sdk.activity.WebActivity;

class OpenAccountWebListener implements DialogInterface.OnClickListener {
	final LoginManager owner;

	OpenAccountWebListener(LoginManager manager) {
		this.owner = manager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(this.owner.context, WebActivity.class);
		intent.putExtra("urltag", "account");
		this.owner.context.startActivity(intent);
		dialog.dismiss();
	}
}
