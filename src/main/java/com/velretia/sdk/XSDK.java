/*
 * Singleton entry point through which callers run init, login, logout, pay, update checks, the
 * exit dialog and activity lifecycle events, each forwarded to a manager such as LoginManager or
 * PayDispatcher. It remembers the activity from the latest init, login or pay call. It also owns
 * the accelerometer registration, whose flip state ShakeSensorListener keeps in lastZ and
 * shakeArmed.
 */
package com.velretia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.velretia.sdk.device.DeviceInfo;
import com.velretia.sdk.exit.ExitDialogLauncher;
import com.velretia.sdk.grant.GrantHelper;
import com.velretia.sdk.login.LoginManager;
import com.velretia.sdk.pay.PayDispatcher;
import com.velretia.sdk.stat.ActivityEventLogger;
import com.velretia.sdk.stat.LogReporter;
import com.velretia.sdk.update.UpdateChecker;
import com.velretia.sdk.util.Logger;
import com.velretia.sdk.xwan.RegistListener;
import com.velretia.sdk.xwan.StatReporter;

public class XSDK {
    private static XSDK instance = null;
    public static final int OPEN_APP = 1;
    public static final int OPEN_LOGIN = 2;
    public static final int SELECT_SERVER = 3;
    public static final int CREATE_ROLE = 4;
    public static final int LEVEL_UP = 5;
    public static final String LOG_KEY_ROLEID = "roleId";
    public static final String LOG_KEY_ROLENAME = "roleName";
    public static final String LOG_KEY_LEVEL = "level";
    public static final String LOG_KEY_SERVERID = "serverId";
    public static final int UPDATE_NET_ERROR = -1;
    public static final int UPDATE_CHECK_VERSION_FAILURE = -2;
    public static final int UPDATE_NO_NEW_VERSION = -3;
    /**
     * These flags are set only through hideBtnTemp and hideXwan, and nothing in this class clears
     * them, so once set they stay true.
     */
    private static boolean btnTempHidden;
    private static boolean xwanHidden;
    public static final String VERSION = "1.8";
    /**
     * Replaced by init, login and pay but not by the lifecycle callbacks, so getActivity returns
     * whichever of those three ran last, or null before any of them.
     */
    private Activity activity;
    // Last Z-axis accelerometer reading, used for flip detection
    float lastZ;
    /**
     * Set on a face-down reading and cleared when the view toggles. It is kept here so it survives
     * GetSensorManager replacing the listener.
     */
    boolean shakeArmed = false;
    private ShakeSensorListener shakeListener;

    public static XSDK getInstance() {
        if (instance == null) {
            synchronized (XSDK.class) {
                if (instance == null) {
                    instance = new XSDK();
                }
            }
        }
        return instance;
    }

    public static void hideBtnTemp() {
        btnTempHidden = true;
    }

    public static void hideXwan() {
        xwanHidden = true;
    }

    public static boolean isHideBtnTemp() {
        return btnTempHidden;
    }

    public static boolean isHideXwan() {
        return xwanHidden;
    }

    /**
     * Pass the activity that should receive flip gestures; calling release with that same activity
     * undoes the registration.
     */
    public void GetSensorManager(Activity activity) {
        // A second call replaces the listener instead of adding one more.
        if (shakeListener != null) {
            ((SensorManager) shakeListener.activity.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(shakeListener);
        }
        SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        shakeListener = new ShakeSensorListener(this, activity);
        sensorManager.registerListener(shakeListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
    }

    public void checkUpdate(Activity context, SdkListener listener) {
        UpdateChecker.getInstance().check(context, listener);
    }

    public Activity getActivity() {
        return this.activity;
    }

    /**
     * Credentials and the channel are stored before OPEN_APP is logged. info must be non-null, and
     * an empty or "null" channel is not saved. The listener gets onSuccess(null) synchronously,
     * before StatReporter.setContext runs.
     */
    public void init(Activity context, InitInfo info, final SdkListener listener) {
        this.activity = context;
        SdkConfig.clientId = info.clientId;
        SdkConfig.clientKey = info.clientKey;
        ChannelPrefs.saveChannel(context, info.channel);
        DeviceInfo.getInstance(context).clientId = info.clientId;
        DeviceInfo.getInstance(context).appId = info.clientKey;
        getInstance().log(context, OPEN_APP, null);
        if (listener != null) {
            listener.onSuccess(null);
        }
        StatReporter.setContext(context);
    }

    public void log(Activity activity, int type, Bundle ext) {
        LogReporter.log(activity, type, ext);
    }

    public void login(Activity context, SdkListener listener) {
        this.activity = context;
        // OPEN_LOGIN is logged before LoginManager takes over, so it is recorded even if the login
        // later fails.
        getInstance().log(context, OPEN_LOGIN, null);
        LoginManager.getInstance().login(context, listener);
    }

    /**
     * Unlike login and pay, logout leaves the stored activity unchanged and does not use context.
     */
    public void logout(Activity context, SdkListener listener) {
        LoginManager.getInstance().logout(listener);
    }

    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        Logger.log("onActivityResult");
        PayDispatcher.onActivityResult(requestCode, resultCode, data);
    }

    public void onPause(Activity context) {
        Logger.log("onPause");
    }

    public void onRestart(Activity context) {
        Logger.log("onRestart");
    }

    public void onResume(Activity context) {
        Logger.log("onResume");
        // The codes 2, 3 and 4 passed to ActivityEventLogger come from onResume, onStop and
        // release respectively.
        ActivityEventLogger.logEvent(context, 2);
        LoginManager.getInstance().resumeLogin();
        GrantHelper.onResume();
        PayDispatcher.onResume();
    }

    public void onStart(Activity context) {
        Logger.log("onStart");
    }

    public void onStop(Activity context) {
        Logger.log("onStop");
        ActivityEventLogger.logEvent(context, 3);
        LoginManager.getInstance().pauseLogin();
    }

    public void pay(Activity context, ProductInfo info, SdkListener listener) {
        this.activity = context;
        PayDispatcher.pay(context, info, listener);
    }

    public void release(Activity context) {
        // Unregisters only if the listener was registered with this same activity, so releasing a
        // different activity leaves the accelerometer listener running.
        if (shakeListener != null && shakeListener.activity == context) {
            ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(shakeListener);
            shakeListener = null;
        }
        // Logging failures are caught and printed, so release never throws from the event log.
        try {
            ActivityEventLogger.logEvent(context, 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRegistListener(RegistListener listener) {
        // A null listener is ignored, which keeps any listener already set in LoginManager.
        if (listener != null) {
            LoginManager.getInstance().setRegistListener(listener);
        }
    }

    public void showExitDialog(Activity context, SdkListener listener) {
        ExitDialogLauncher.show(context, listener);
    }
}
