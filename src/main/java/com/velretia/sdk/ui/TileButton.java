package com.velretia.sdk.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;

/**
 * A flat button: no minimum size, no press elevation, text centered. Callers set background,
 * padding and text style.
 */
public class TileButton extends Button {
    public TileButton(Context context) {
        super(context);
        setMinWidth(0);
        setMinHeight(0);
        setMinimumWidth(0);
        setMinimumHeight(0);
        setAllCaps(false);
        setStateListAnimator(null);
        setGravity(Gravity.CENTER);
    }
}
