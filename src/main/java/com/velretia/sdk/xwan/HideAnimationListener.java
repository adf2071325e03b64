/*
 * Finishes the fade-out started by a tap on the icon: the background is set to GONE and the view
 * may collapse to the edge; the start and repeat hooks do nothing.
 */
package com.velretia.sdk.xwan;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {
    final FloatTouchListener touchListener;

    HideAnimationListener(FloatTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (touchListener.floating.bgView != null) {
            touchListener.floating.bgView.setVisibility(View.GONE);
            // Called only after the background is GONE, because collapseToEdge returns early while
            // it is visible.
            touchListener.floating.collapseToEdge();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
