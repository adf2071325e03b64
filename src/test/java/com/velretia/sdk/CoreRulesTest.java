/*
 * Checks the edge cases behind the core jobs. These are the update-check failure codes, the order
 * in which channel id sources are tried, the exit dialog's cancel paths, a saved device id winning
 * over the current one, a flip being ignored while logged out, and the sensor listener being
 * registered once and removed on release. It runs on CoreTestBase's activity and GameServer and
 * reuses CoreJobsTest's view search and sensor helpers.
 */
package com.velretia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.velretia.sdk.device.DeviceInfo;
import com.velretia.sdk.xwan.FloatingView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The rules the core jobs rest on. */
public class CoreRulesTest extends CoreTestBase {

    /**
     * Runs one update check, waits for a callback, asserts that it did not succeed, and returns
     * the failure code.
     */
    private int checkUpdate() throws Exception {
        Result result = new Result();
        XSDK.getInstance().checkUpdate(activity, result);
        TestSupport.until(() -> result.succeeded || result.failed);
        assertFalse(result.succeeded);
        return result.failCode;
    }

    @Test
    public void updateCheckFailureCodes() throws Exception {
        // The default server version counts as not new; so does an older 0.9.9. A version like v2
        // cannot be compared, and an API base the server does not answer gives a network error.
        assertEquals(XSDK.UPDATE_NO_NEW_VERSION, checkUpdate());
        server.version = "0.9.9";
        assertEquals(XSDK.UPDATE_NO_NEW_VERSION, checkUpdate());
        server.version = "v2";
        assertEquals(XSDK.UPDATE_CHECK_VERSION_FAILURE, checkUpdate());
        SdkConstants.gameApiUrl = server.url() + "missing/";
        assertEquals(XSDK.UPDATE_NET_ERROR, checkUpdate());
    }

    /** A fresh DeviceInfo over an APK with the given zip comment and entry (null for none). */
    private String channel(String comment, String entry) throws Exception {
        // Writes a one-entry APK zip, named classes.dex when no entry is given, with an optional
        // zip comment.
        File apk = File.createTempFile("game", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry(entry == null ? "classes.dex" : entry));
            zip.closeEntry();
            if (comment != null) zip.setComment(comment);
        }
        // Both the package manager's record and the activity's own ApplicationInfo must point at
        // the new file.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.sourceDir = apk.getPath();
        activity.getApplicationInfo().sourceDir = apk.getPath();
        set(DeviceInfo.class, "instance", null);
        // DeviceInfo's instance was cleared just above, so getInstance builds a fresh object and
        // looks the channel up again.
        return DeviceInfo.getInstance(activity).channelId;
    }

    @Test
    public void channelIdComesFromPrefsThenApkCommentThenApkEntryThenManifest() throws Exception {
        SharedPreferences prefs = activity.getSharedPreferences(SdkConstants.channelPrefsFile, 0);
        // With no saved prefs, no comment and a plain entry, the lookup falls back to the
        // manifest's channel.
        assertEquals("manifest_channel", channel(null, null));
        // Clears what the previous lookup saved, so the next lookup starts with no saved id.
        prefs.edit().clear().commit();
        // The comment's channel_id channel_apk7 comes back as apk7 and wins over the entry; the
        // result is then saved to prefs.
        assertEquals("apk7", channel("{\"channel_id\":\"channel_apk7\"}", "velretiachannel_e55"));
        assertEquals("apk7", ChannelPrefs.getChannelId(activity));
        ChannelPrefs.saveChannelId(activity, "saved1");
        // A saved id beats the APK comment.
        assertEquals("saved1", channel("{\"channel_id\":\"apk7\"}", null));
        prefs.edit().clear().commit();
        // With no comment, the entry velretiachannel_e55 yields e55, which is also saved as the
        // channel info.
        assertEquals("e55", channel(null, "velretiachannel_e55"));
        assertEquals("e55", ChannelPrefs.getChannelInfo(activity));
        // The APK is unchanged since: the saved channel info stands in for the entry scan.
        ChannelPrefs.saveChannelId(activity, "");
        // With the saved id blanked and the current modification time recorded, the only way to
        // get e55 is from the stored channel info.
        File apk = new File(activity.getApplicationInfo().sourceDir);
        ChannelPrefs.saveModifyTime(activity, apk.lastModified());
        set(DeviceInfo.class, "instance", null);
        assertEquals("e55", DeviceInfo.getInstance(activity).channelId);
    }

    @Test
    public void exitDialogReturnCloseAndBackCancel() {
        // Three ways to leave: the return button, the close button, whose text is empty, and the
        // back key.
        for (String how : new String[]{"返回游戏", "close", "back"}) {
            Result result = new Result();
            XSDK.getInstance().showExitDialog(activity, result);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            View root = dialog.getWindow().getDecorView();
            if (how.equals("back")) {
                // Key down alone must leave the dialog open; the cancel happens on key up.
                dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                assertTrue(dialog.isShowing());
                dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else {
                CoreJobsTest.find(root, Button.class, how.equals("close") ? "" : how).performClick();
            }
            assertTrue(how, result.cancelled);
            assertFalse(how, result.succeeded);
            assertFalse(how, dialog.isShowing());
        }
        // None of the cancel paths kills the process.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void savedDeviceIdWinsOverTheCurrentOne() throws Exception {
        // A device id already saved in prefs is kept even when the phone reports a different one,
        // and it is used as both deviceId and imei.
        activity.getSharedPreferences(SdkConstants.deviceFile, 0).edit().putString(SdkConstants.deviceIdKey, "saved-did").commit();
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        XSDK.getInstance().login(activity, new Result());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("saved-did", DeviceInfo.getInstance(activity).deviceId);
        assertEquals("saved-did", DeviceInfo.getInstance(activity).imei);
    }

    @Test
    public void flipDoesNothingWhileLoggedOut() {
        CoreJobsTest.addAccelerometer(activity);
        XSDK.getInstance().GetSensorManager(activity);
        CoreJobsTest.flip(activity);
        // Without a logged-in account the floating view stays GONE after the flip.
        assertEquals(View.GONE, FloatingView.getInstance(activity).getVisibility());
    }

    @Test
    public void sensorSetupKeepsOneListenerUntilRelease() {
        CoreJobsTest.addAccelerometer(activity);
        XSDK.getInstance().GetSensorManager(activity);
        // A second setup call must not add a second listener.
        XSDK.getInstance().GetSensorManager(activity);
        SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        assertEquals(1, shadowOf(sm).getListeners().size());
        XSDK.getInstance().release(activity);
        // Release unregisters the listener.
        assertTrue(shadowOf(sm).getListeners().isEmpty());
    }
}
