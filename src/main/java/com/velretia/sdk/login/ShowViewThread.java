/*
 * When run, makes the view visible before casting its tag to LoginPage and letting the owner
 * adjust that page.
 */
package com.velretia.sdk.login;

import android.view.View;

import com.velretia.sdk.loading.LoginPage;

class ShowViewThread extends Thread {

	final LoginManager owner;
	final View view;

	ShowViewThread(LoginManager owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void run() {
		view.setVisibility(View.VISIBLE);
		LoginPage page = (LoginPage) view.getTag();
		owner.adjustPage(page);
	}
}
