/*
 * Builds plain Dialogs with no title, a transparent window background and the full-screen flag, so
 * the content view the caller sets supplies the whole visible shape. With a BackListener, the back
 * key goes to the listener and the dialog stays open unless the listener closes it.
 */
package com.velretia.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

/**
 * No-title, full-screen dialogs with a transparent window background.
 */
public class DialogFactory {
    /** Told of the back key instead of the dialog closing. */
    public interface BackListener {
        void onBackPressed();
    }

    public static Dialog create(Context context) {
        return create(context, null);
    }

    public static Dialog create(Context context, final BackListener listener) {
        Dialog dialog;
        if (listener == null) {
            dialog = new Dialog(context);
        } else {
            dialog = new Dialog(context) {
                @Override
                public void onBackPressed() {
                    listener.onBackPressed();
                }
            };
        }
        // Window features must be requested before content is set, so this is done here, before
        // callers call setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window != null) {
            // With a transparent window background, only the content's own background shows, such
            // as BaseDialog's rounded white shape.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        return dialog;
    }
}
