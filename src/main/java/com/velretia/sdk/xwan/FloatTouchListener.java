/*
 * Handles all touches on the floating panel: it tells a tap from a drag, moves the window while
 * dragging, and on a tap either fades the background menu in or out, opens WebActivity with an
 * "account" or "helper" tag, or slides the view off the left edge. It writes touch state straight
 * into FloatingView's package fields (downX, downY, rawX, rawY, moved), which updatePosition
 * reads. Every event first cancels the auto-hide timer, and every release resets the drag state
 * and lets the view collapse to the edge.
 */
package com.velretia.sdk.xwan;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.velretia.sdk.activity.WebActivity;

class FloatTouchListener implements View.OnTouchListener {
    final FloatingView floating;
    final ImageView accountIcon;
    final ImageView helperIcon;
    final ImageView hideIcon;

    FloatTouchListener(FloatingView floating, ImageView accountIcon, ImageView helperIcon, ImageView hideIcon) {
        this.floating = floating;
        this.accountIcon = accountIcon;
        this.helperIcon = helperIcon;
        this.hideIcon = hideIcon;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Any touch counts as activity, so a pending auto-hide is cancelled and set to null so
        // startHideTimer creates a new Timer.
        if (floating.hideTimer != null) {
            floating.hideTimer.cancel();
            floating.hideTimer = null;
        }
        // Raw screen coordinates are stored for every action so updatePosition always uses the
        // finger's current position.
        floating.rawX = event.getRawX();
        floating.rawY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // downX and downY are relative to the panel; updatePosition subtracts them from
                // the raw position so the spot that was grabbed stays under the finger.
                floating.downX = event.getX();
                floating.downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Start dragging once the finger leaves a third of the icon size
                if (floating.moved
                        || Math.abs(floating.downX - event.getX()) > floating.iconSize / 3
                        || Math.abs(floating.downY - event.getY()) > floating.iconSize / 3) {
                    // Once moved is set, every later move updates the position, even if the finger
                    // returns near its starting point; with iconSize 96 a drag starts after 32
                    // pixels.
                    floating.updatePosition();
                    floating.moved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!floating.moved) {
                    boolean hide = false;
                    AlphaAnimation alpha = null;
                    int left = floating.bgView.getLeft();
                    int top = floating.bgView.getTop();
                    // The icon is compared against its own bounds, while the three buttons below
                    // are offset by bgView's left and top, so the buttons are hit-tested in the
                    // same coordinates as downX and downY.
                    if (floating.downX > floating.icon.getLeft() && floating.downX < floating.icon.getRight()
                            && floating.downY > floating.icon.getTop() && floating.downY < floating.icon.getBottom()) {
                        // A visible background fades out and HideAnimationListener sets it to GONE
                        // at the end; a hidden one is made visible first so the fade-in can be
                        // seen.
                        if (floating.bgView.getVisibility() == View.VISIBLE) {
                            alpha = new AlphaAnimation(1, 0);
                            alpha.setDuration(500);
                            alpha.setAnimationListener(new HideAnimationListener(this));
                        } else {
                            floating.bgView.setVisibility(View.VISIBLE);
                            alpha = new AlphaAnimation(0, 1);
                            alpha.setDuration(500);
                            alpha.setAnimationListener(new ShowAnimationListener(this));
                        }
                        floating.bgView.startAnimation(alpha);
                    } else if (floating.downX > left + accountIcon.getLeft() && floating.downX < left + accountIcon.getRight()
                            && floating.downY > top + accountIcon.getTop() && floating.downY < top + accountIcon.getBottom()) {
                        Intent intent = new Intent(floating.getContext(), WebActivity.class);
                        intent.putExtra("urltag", "account");
                        floating.getContext().startActivity(intent);
                    } else if (floating.downX > left + helperIcon.getLeft() && floating.downX < left + helperIcon.getRight()
                            && floating.downY > top + helperIcon.getTop() && floating.downY < top + helperIcon.getBottom()) {
                        Intent intent = new Intent(floating.getContext(), WebActivity.class);
                        intent.putExtra("urltag", "helper");
                        floating.getContext().startActivity(intent);
                    } else if (floating.downX > left + hideIcon.getLeft() && floating.downX < left + hideIcon.getRight()
                            && floating.downY > top + hideIcon.getTop() && floating.downY < top + hideIcon.getBottom()) {
                        hide = true;
                    }
                    // Only a tap on the hide button slides the view off the edge; taps on the
                    // other buttons leave it in place.
                    if (hide)
                        floating.slideOut();
                }
                // Resets drag state after every release so the next touch starts as a tap;
                // collapseToEdge returns early while the background menu is visible.
                floating.moved = false;
                floating.downX = floating.downY = 0;
                floating.collapseToEdge();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A drag the system cancels ends here, so the next tap is not taken for a drag.
                floating.moved = false;
                break;
        }
        return true;
    }
}
