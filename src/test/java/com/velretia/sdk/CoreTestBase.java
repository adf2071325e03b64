package com.velretia.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.velretia.stub.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

/** What the core tests share: the stand-in server, fresh SDK singletons, and the recorded reports. */
@RunWith(RobolectricTestRunner.class)
public abstract class CoreTestBase {
    protected GameServer server;
    protected Activity activity;

    /** Records what the game is told. */
    public static class Result implements SdkListener {
        public Bundle success;
        public boolean succeeded, cancelled;
        public int failCode;
        public boolean failed;

        public void onSuccess(Bundle bundle) {
            succeeded = true;
            success = bundle;
        }

        public void onFailure(int code, String message) {
            failed = true;
            failCode = code;
        }

        public void onCancel() {
            cancelled = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Static state outlives a test inside one Robolectric sandbox.
        for (String name : new String[]{"com.velretia.sdk.XSDK", "com.velretia.sdk.device.DeviceInfo",
                "com.velretia.sdk.xwan.DeviceInfo", "com.velretia.sdk.xwan.FloatingView",
                "com.velretia.sdk.login.LoginManager"}) {
            set(Class.forName(name), "instance", null);
        }
        set(Class.forName("com.velretia.sdk.xwan.StatReporter"), "deviceInfo", null);
        set(Class.forName("com.velretia.sdk.xwan.StatReporter"), "context", null);
        // Read once from SdkConstants when the class loads, so it keeps the first server's address.
        set(Class.forName("com.velretia.sdk.xwan.StatReporter"), "baseUrl", SdkConstants.miniAppUrl);
        set(XSDK.class, "xwanHidden", false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    protected static void set(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    protected InitInfo initInfo(String channel) {
        InitInfo info = new InitInfo();
        info.channel = channel;
        info.clientId = "cid1";
        info.clientKey = "key1";
        return info;
    }

    /** Waits for the report the server recorded at path with key=value, and returns its params. */
    protected Map<String, String> report(String path, String key, String value) throws InterruptedException {
        Map<String, String>[] found = new Map[1];
        TestSupport.until(() -> {
            for (GameServer.Report r : server.reports) {
                if (r.path.equals(path) && value.equals(r.params.get(key))) found[0] = r.params;
            }
            return found[0] != null;
        });
        return found[0];
    }
}
