/*
 * Exercises each main job of the SDK core on CoreTestBase's activity and GameServer: init, game
 * event logs, session events, the update check, the exit dialog, the web pages, the phone-flip
 * floating button, and device id capture. Most tests call an XSDK method, idle or wait where the
 * work finishes later, and then read a report's parameters through report(...) or inspect what is
 * on screen. The static helpers here for view search, faking a login and sending sensor events are
 * also used by CoreRulesTest.
 */
package com.velretia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velretia.sdk.activity.WebActivity;
import com.velretia.sdk.device.DeviceInfo;
import com.velretia.sdk.login.LoginManager;
import com.velretia.sdk.login.account.Account;
import com.velretia.sdk.stat.ActivityEventLogger;
import com.velretia.sdk.xwan.FloatingView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.util.Map;

/** One test per job of the SDK core, started as the game starts it. */
public class CoreJobsTest extends CoreTestBase {

    /**
     * Depth-first search for the first view of the given type. When text is not null, the view
     * must also have exactly that text, which only works for TextView types because the view is
     * cast to TextView for the comparison.
     */
    static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Marks a user as logged in by writing an Account straight into LoginManager's private
     * currentAccount field through reflection, without sending any login request.
     */
    static void loggedIn() throws Exception {
        Account account = new Account();
        account.suid = "10001";
        account.accessToken = "token";
        Field f = LoginManager.class.getDeclaredField("currentAccount");
        f.setAccessible(true);
        f.set(LoginManager.getInstance(), account);
    }

    /**
     * Sends two accelerometer readings to every registered listener, with z going from -9.6 to
     * 9.8, so the phone reads as face down and then face up.
     */
    static void flip(Activity activity) {
        SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{0, 0, -9.6f}).build());
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{0, 0, 9.8f}).build());
    }

    /**
     * Without this, getDefaultSensor finds no accelerometer, so the SDK's listener has nothing to
     * register on.
     */
    static void addAccelerometer(Activity activity) {
        SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    @Test
    public void initStoresTheConfigAndChannelAndSendsOpenApp() throws Exception {
        Result result = new Result();
        // The channel id given here is what the open-app report carries as channel_id.
        XSDK.getInstance().init(activity, initInfo("ch_init"), result);
        assertTrue(result.succeeded);
        // Init succeeds with a null payload.
        assertNull(result.success);
        assertEquals("cid1", SdkConfig.clientId);
        // The init key ends up as the device info's appId.
        assertEquals("key1", DeviceInfo.getInstance(activity).appId);
        // Type 1 is the report init sends when the app opens; client_id and channel_id come from
        // the init info.
        Map<String, String> p = report("", "type", "1");
        assertEquals("cid1", p.get("client_id"));
        assertEquals("ch_init", p.get("channel_id"));
    }

    @Test
    public void gameEventLogCarriesTheRoleFieldsAndCommonParams() throws Exception {
        Bundle ext = new Bundle();
        ext.putString(XSDK.LOG_KEY_ROLEID, "r1");
        ext.putString(XSDK.LOG_KEY_ROLENAME, "hero");
        ext.putInt(XSDK.LOG_KEY_LEVEL, 12);
        ext.putString(XSDK.LOG_KEY_SERVERID, "s9");
        XSDK.getInstance().log(activity, XSDK.LEVEL_UP, ext);
        // Game events are reported as type 5, with the Bundle's role fields turned into strings:
        // the int level 12 arrives as the text 12. sdkVersion comes from the common parameters,
        // not from the Bundle.
        Map<String, String> p = report("", "type", "5");
        assertEquals("r1", p.get("roleId"));
        assertEquals("hero", p.get("roleName"));
        assertEquals("12", p.get("level"));
        assertEquals("s9", p.get("serverId"));
        assertEquals("1.8", p.get("sdkVersion"));
    }

    @Test
    public void sessionEventsAreLoggedByResumeStopReleaseAndLogin() throws Exception {
        XSDK.getInstance().onResume(activity);
        XSDK.getInstance().onStop(activity);
        XSDK.getInstance().release(activity);
        ActivityEventLogger.log(activity, 1);
        // Together, the four calls must produce events with codes 1 to 4, each carrying deviceType
        // android.
        for (String code : new String[]{"1", "2", "3", "4"}) {
            assertEquals("android", report("", "event", code).get("deviceType"));
        }
    }

    @Test
    public void updateCheckReportsANewerVersionWithItsUrl() throws Exception {
        server.version = "1.0.1";
        Result result = new Result();
        XSDK.getInstance().checkUpdate(activity, result);
        // The result arrives asynchronously, so the test waits until one of the callbacks has
        // fired.
        TestSupport.until(() -> result.succeeded || result.failed);
        assertEquals("1.0.1", result.success.getString("version"));
        assertEquals(server.downloadUrl, result.success.getString("url"));
    }

    @Test
    public void exitDialogShowsTheBannerAndExitEndsTheProcess() {
        Result result = new Result();
        XSDK.getInstance().showExitDialog(activity, result);
        // The dialog is shown through the main looper, so the looper is idled before reading the
        // latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        ViewPager pager = find(root, ViewPager.class, null);
        // The pager holds exactly one banner page, and that page's image has a background set.
        assertEquals(1, pager.getAdapter().getCount());
        assertNotNull(find(pager, ImageView.class, null).getBackground());
        // The exit button reports success, closes the dialog and kills the app's own process.
        find(root, Button.class, "退出游戏").performClick();
        assertTrue(result.succeeded);
        assertFalse(dialog.isShowing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void webActivityLoadsTheAccountOrHelperPageWithTheToken() {
        // The saved uid is what gets appended as the token, giving a URL ending in ?token=10001.
        activity.getSharedPreferences(SdkConstants.uidFile, 0).edit().putString(SdkConstants.uidKey, "10001").commit();
        // Each urltag extra maps to a page path under the server URL.
        String[][] cases = {{"account", "service/mycenter/main"}, {"helper", "service/mycenter/helper"}};
        for (String[] c : cases) {
            Intent intent = new Intent(activity, WebActivity.class).putExtra("urltag", c[0]);
            WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
            View root = web.getWindow().getDecorView();
            assertEquals(server.url() + c[1] + "?token=10001", shadowOf(find(root, WebView.class, null)).getLastLoadedUrl());
            // The back label finishes the web activity.
            find(root, TextView.class, "< 返回").performClick();
            assertTrue(web.isFinishing());
        }
    }

    @Test
    public void flippingThePhoneTogglesTheFloatingButtonWhileLoggedIn() throws Exception {
        // The flip only acts while a user is logged in (see flipDoesNothingWhileLoggedOut), so the
        // login state is set first.
        loggedIn();
        addAccelerometer(activity);
        // Registers the SDK's sensor listener; the accelerometer has to be added before this call.
        XSDK.getInstance().GetSensorManager(activity);
        flip(activity);
        assertEquals(View.VISIBLE, FloatingView.getInstance(activity).getVisibility());
    }

    @Test
    public void storagePermissionSavesTheCurrentDeviceId() throws Exception {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("860000000000001");
        // With both permissions granted, login reads the phone's device id, saves it under
        // deviceIdKey and reports it as device_id.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        XSDK.getInstance().login(activity, new Result());
        // Idles so that any work login posted to the main looper finishes before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("860000000000001", activity.getSharedPreferences(SdkConstants.deviceFile, 0)
                .getString(SdkConstants.deviceIdKey, ""));
        assertEquals("860000000000001", report("", "did", "860000000000001").get("device_id"));
    }
}
