package com.velretia.sdk.login;

import android.view.View;
import android.view.animation.Animation;

/**
 * When the animation ends, view is hidden and the page tagged on view2 is shown.
 */
class AnimationEndListener implements Animation.AnimationListener {

	final LoginManager owner;
	final View view;
	final View view2;

	AnimationEndListener(LoginManager owner, View view,
			View view2) {
		this.owner = owner;
		this.view = view;
		this.view2 = view2;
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
