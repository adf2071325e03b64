package com.velretia.sdk.xwan;

import android.view.View;

/**
 * Tapping the collapsed edge icon brings back the full panel.
 */
class CollapsedIconClickListener implements View.OnClickListener {
    final FloatingView floating;

    CollapsedIconClickListener(FloatingView floating) {
        this.floating = floating;
    }

    @Override
    public void onClick(View v) {
        floating.collapsedIcon.setVisibility(View.GONE);
        floating.panel.setVisibility(View.VISIBLE);
    }
}
