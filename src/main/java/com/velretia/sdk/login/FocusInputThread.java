/*
 * When run, focuses the account field if the page is a PhoneCodePage, then clears the owner's
 * animating flag whatever the page type.
 */
package com.velretia.sdk.login;

import com.velretia.sdk.loading.LoginPage;
import com.velretia.sdk.loading.PhoneCodePage;

class FocusInputThread extends Thread {

	final LoginManager owner;
	final LoginPage page;

	FocusInputThread(LoginManager owner, LoginPage page) {
		this.owner = owner;
		this.page = page;
	}

	@Override
	public void run() {
		if (page instanceof PhoneCodePage) {
			((PhoneCodePage) page).accountInput.editText.requestFocus();
		}
		owner.animating = false;
	}
}
