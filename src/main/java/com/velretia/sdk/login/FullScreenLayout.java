/*
 * Root layout that stretches the login dialog's window to fill the screen each time its window
 * gains focus.
 */
package com.velretia.sdk.login;

import android.content.Context;
import android.view.WindowManager;
import android.widget.FrameLayout;

class FullScreenLayout extends FrameLayout {
    final LoginManager manager;

    FullScreenLayout(LoginManager manager, Context context) {
        super(context);
        this.manager = manager;
    }

    @Override // android.view.View, android.view.ViewGroup
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus && this.manager.loginDialog != null) {
            WindowManager.LayoutParams params = this.manager.loginDialog.getWindow().getAttributes();
            // -1 is MATCH_PARENT in Android layout params, so both sizes fill the screen. This is
            // reapplied on every focus gain and skipped while loginDialog is null.
            params.width = -1;
            params.height = -1;
            this.manager.loginDialog.getWindow().setAttributes(params);
        }
    }
}
