/*
 * Turns accelerometer readings into a flip gesture that toggles the floating view, but only for a
 * logged-in user. Its state lives on the XSDK instance, so a replacement listener carries that
 * state over.
 */
package com.velretia.sdk;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.velretia.sdk.xwan.FloatingView;

class ShakeSensorListener implements SensorEventListener {
    final XSDK sdk;
    final Activity activity;

    ShakeSensorListener(XSDK xsdk, Activity activity) {
        this.sdk = xsdk;
        this.activity = activity;
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void onSensorChanged(SensorEvent event) {
        // While the user is logged out, lastZ is not updated either, so the first reading after
        // login is compared against an old value.
        if (!com.velretia.sdk.login.LoginManager.getInstance().isLoggedIn()) {
            return;
        }

        // Arm on face-down (Z < -9)
        if (event.values[2] < sdk.lastZ && event.values[2] < -9.0f) {
            sdk.shakeArmed = true;
        }

        // Trigger on face-up after arming
        if (sdk.shakeArmed && event.values[2] > 5.0f) {
            sdk.shakeArmed = false;
            FloatingView.getInstance(activity).toggle();
        }

        // Remember the last Z reading
        sdk.lastZ = event.values[2];
    }
}
