package com.velretia.sdk.login;

import android.view.View;

import com.velretia.sdk.loading.LoginPage;

/**
 * Same as ShowViewThread, but leaves visibility alone. The view's tag must be a LoginPage.
 */
class ApplyTagThread extends Thread {

	final LoginManager owner;
	final View view;

	ApplyTagThread(LoginManager loginmanager, View view1) {
		owner = loginmanager;
		view = view1;
	}

	@Override
	public void run() {
		LoginPage loginpage = (LoginPage) view.getTag();
		owner.adjustPage(loginpage);
	}
}
