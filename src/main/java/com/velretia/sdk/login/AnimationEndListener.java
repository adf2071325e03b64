package com.velretia.sdk.login;

import android.view.View;
import android.view.animation.Animation;

/**
 * When the animation ends, fromView is hidden and the page tagged on toView is shown.
 */
class AnimationEndListener implements Animation.AnimationListener {

	final LoginManager owner;
	final View fromView;
	final View toView;

	AnimationEndListener(LoginManager owner, View fromView,
			View toView) {
		this.owner = owner;
		this.fromView = fromView;
		this.toView = toView;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Without a container nothing is posted, so both views stay as they are.
		if (owner.contentContainer == null) {
			return;
		} else {
			owner.contentContainer.post(new PostAnimationThread(this));
			return;
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
