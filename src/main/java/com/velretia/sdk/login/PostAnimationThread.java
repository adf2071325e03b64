package com.velretia.sdk.login;

import android.view.View;

import com.velretia.sdk.loading.LoginPage;

class PostAnimationThread extends Thread {

	final AnimationEndListener animationListener;

	PostAnimationThread(AnimationEndListener animationListener) {
		this.animationListener = animationListener;
	}

	@Override
	public void run() {
		// The old view is hidden before onShown and adjustPage run. toView's tag must be a
		// LoginPage.
		animationListener.fromView.setVisibility(View.GONE);
		LoginPage page = (LoginPage) animationListener.toView.getTag();
		page.onShown();
		animationListener.owner.adjustPage(page);
		// postShowPage focuses the page and clears animating.
		animationListener.owner.postShowPage(page);
	}
}
