package com.velretia.sdk.xwan;

import android.view.View;
import android.view.animation.Animation;

/**
 * When the panel has slid out, it is hidden and the collapsed edge icon takes its place.
 */
class SlideOutAnimationListener implements Animation.AnimationListener {
    final FloatingView floating;

    SlideOutAnimationListener(FloatingView floating) {
        this.floating = floating;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        floating.panel.setVisibility(View.GONE);
        floating.collapsedIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
