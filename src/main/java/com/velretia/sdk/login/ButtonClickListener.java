/*
 * A click on the view it is attached to only asks the owner to hide the phone keyboard.
 */
package com.velretia.sdk.login;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {

	final LoginManager owner;

	ButtonClickListener(LoginManager loginManager) {
		this.owner = loginManager;
	}

	@Override
	public void onClick(View view) {
		this.owner.hideKeyboardOnPhone();
	}
}
