package com.velretia.sdk.login;

import android.view.View;

import com.velretia.sdk.loading.LoginPage;

class PostAnimationThread extends Thread {

	final AnimationEndListener animationListener;

	PostAnimationThread(AnimationEndListener animationlistener) {
		animationListener = animationlistener;
	}

	@Override
	public void run() {
		// The old view is hidden before onShown and adjustPage run. view2's tag must be a
		// LoginPage.
		animationListener.view.setVisibility(View.GONE);
		LoginPage loginpage = (LoginPage) animationListener.view2.getTag();
		loginpage.onShown();
		animationListener.owner.adjustPage(loginpage);
		// postShowPage focuses the page and clears animating.
		animationListener.owner.postShowPage(loginpage);
	}
}
