/*
 * Builds a fresh ExitDialog for each call and shows it on the given activity.
 */
package com.velretia.sdk.exit;

import android.app.Activity;

import com.velretia.sdk.SdkListener;

public class ExitDialogLauncher {

    public static void show(Activity activity, SdkListener listener) {
        ExitDialog dlg = new ExitDialog();
        dlg.show(activity, listener);
    }
}
