/*
 * When run, casts the view's tag to LoginPage and passes it to the owner's adjustPage; a tag of
 * any other type makes the cast throw.
 */
package com.velretia.sdk.login;

import android.view.View;

import com.velretia.sdk.loading.LoginPage;

class ApplyTagThread extends Thread {

	final LoginManager owner;
	final View view;

	ApplyTagThread(LoginManager owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void run() {
		LoginPage page = (LoginPage) view.getTag();
		owner.adjustPage(page);
	}
}
