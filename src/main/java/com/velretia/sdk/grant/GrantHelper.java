/*
 * Asks for runtime permissions and reports the outcome to a Callback. If the device is below API
 * 23 or everything is already granted, the callback answers at once. Otherwise the request is
 * parked in static fields and checked again on the next onResume. onResume clears the fields and
 * then calls onGranted or onDenied.
 */
package com.velretia.sdk.grant;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Runtime permissions. A request the user must answer is kept until the next onResume(), which
 * XSDK.onResume calls, and its result is delivered there.
 */
public class GrantHelper {
    private static Activity pendingActivity;
    private static String[] pendingPermissions;
    private static Callback pendingCallback;

    public interface Callback {
        void onGranted();

        void onDenied();
    }

    public void requestPermissions(Activity activity, String[] permissions, Callback callback) {
        // Below API 23 the callback runs synchronously inside this call.
        if (Build.VERSION.SDK_INT < 23 || isGranted(activity, permissions)) {
            callback.onGranted();
            return;
        }
        // Only one request is held. A second one made before onResume replaces the first, and the
        // first callback is never called.
        pendingActivity = activity;
        pendingPermissions = permissions;
        pendingCallback = callback;
        // Request code 0. The system's answer is not read here; the permission state is checked
        // again in onResume instead.
        activity.requestPermissions(permissions, 0);
    }

    public static void onResume() {
        if (pendingCallback == null) {
            return;
        }
        Callback callback = pendingCallback;
        // Every permission must be granted; a single denied one leads to onDenied.
        boolean granted = isGranted(pendingActivity, pendingPermissions);
        // The fields are cleared before the callback runs, so a callback that asks again can park
        // a new request.
        pendingActivity = null;
        pendingPermissions = null;
        pendingCallback = null;
        if (granted) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }

    /**
     * An empty array counts as granted.
     */
    private static boolean isGranted(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
