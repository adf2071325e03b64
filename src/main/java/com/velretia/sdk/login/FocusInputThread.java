package com.velretia.sdk.login;

import com.velretia.sdk.loading.LoginPage;
import com.velretia.sdk.loading.PhoneCodePage;

class FocusInputThread extends Thread {

	final LoginManager owner;
	final LoginPage tag;

	FocusInputThread(LoginManager loginmanager, LoginPage loginpage) {
		owner = loginmanager;
		tag = loginpage;
	}

	@Override
	public void run() {
		// Only PhoneCodePage gets the account field focused.
		if (tag instanceof PhoneCodePage) {
			((PhoneCodePage) tag).accountInput.editText.requestFocus();
		}
		// animating is cleared for every page type, after any focus request.
		owner.animating = false;
	}
}
