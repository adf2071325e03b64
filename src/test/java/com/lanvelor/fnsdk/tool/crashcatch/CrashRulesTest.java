/*
 * Checks the smaller rules the crash plug-in rests on: which support URLs count as usable, how the
 * report text is formatted, how the saved snapshot falls back to manifest metadata when ids are
 * blank, and how a crash inside the crash process itself is handled. That last case goes to the
 * previously installed handler instead of opening another crash screen. Like CrashCatchTest, whose
 * crash, open and event helpers it reuses, it clears events before each test and restores the
 * default handler and support URL after each one.
 */
package com.lanvelor.fnsdk.tool.crashcatch;

import static com.lanvelor.fnsdk.tool.crashcatch.CrashCatchTest.crash;
import static com.lanvelor.fnsdk.tool.crashcatch.CrashCatchTest.event;
import static com.lanvelor.fnsdk.tool.crashcatch.CrashCatchTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.lanvelor.fnsdk.core.log2.ChannelEnv;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.tool.crashcatch.util.CrashUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The rules the crash jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class CrashRulesTest {
    static Thread.UncaughtExceptionHandler original;
    Application app;

    @BeforeClass
    public static void keepHandler() {
        original = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        FNLog2Manager.getInstance().getEvents().clear();
    }

    @After
    public void tearDown() {
        // Restores the handler, since crashInCrashProcessGoesToPreviousHandler replaces it with a
        // recorder.
        Thread.setDefaultUncaughtExceptionHandler(original);
        FNToolConfig.kefuUrl = "";
    }

    @Test
    public void hasKefuTakesOnlyHttpUrls() {
        // Accepted: the scheme is matched regardless of case, and a path or a query whose
        // parameters have values is fine.
        String[] good = {"http://kefu.example.com", "HTTPS://kefu.example.com/a/b",
                "https://kefu.example.com/chat/index.html?gid=1001"};
        for (String url : good) {
            FNToolConfig.kefuUrl = url;
            assertTrue(url, CrashUtil.hasKefu());
        }
        // Rejected: empty, null, a non-http scheme, no scheme at all, a scheme with no host, and a
        // query whose last parameter has an empty value.
        String[] bad = {"", null, "ftp://kefu.example.com", "kefu.example.com", "https://",
                "https://kefu.example.com/chat?from=game&channel="};
        for (String url : bad) {
            FNToolConfig.kefuUrl = url;
            assertFalse(url, CrashUtil.hasKefu());
        }
    }

    @Test
    public void reportStartsWithRidAndBreaksAfterCommas() {
        ChannelEnv.rid = "r2";
        // A fresh init picks up the new rid, so the report starts with rid:r2; instead of the rid
        // used in other tests.
        new FNToolAdapter().init(Robolectric.buildActivity(Activity.class).setup().get(), null);
        open(crash(new Thread(), new RuntimeException("a,b")));
        String value = event("exception").get("eventvalue");
        // Each comma in the exception text is followed by a line break, so the message a,b becomes
        // a, then a newline, then b.
        assertTrue(value, value.startsWith("rid:r2;java.lang.RuntimeException: a,\nb\n"));
        // An untagged exception carries no test-crash tag.
        assertFalse(value.contains("fntest_crash"));
    }

    @Test
    public void snapshotFallsBackToManifestIds() throws Exception {
        // The metadata is edited on the package manager's stored package info so that init can
        // read it while the ChannelEnv ids are blank.
        Bundle meta = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // The gid is stored as an int in the metadata and comes back in the snapshot as the string
        // 1001.
        meta.putInt("com.lanvelor.fnsdk.FNGID", 1001);
        meta.putString("com.lanvelor.fnsdk.FNPID", "p-meta");
        ChannelEnv.fngid = "";
        ChannelEnv.fnpid = "";
        new FNToolAdapter().init(Robolectric.buildActivity(Activity.class).setup().get(), null);

        // The snapshot is a JSON string kept in the cc_file preferences under the key cc_fn_info.
        JSONObject saved = new JSONObject(app.getSharedPreferences("cc_file", Context.MODE_PRIVATE)
                .getString("cc_fn_info", ""));
        assertEquals(27, saved.length());
        assertEquals("1001", saved.getString("fngid"));
        assertEquals("p-meta", saved.getString("fnpid"));
        assertEquals("Slsmlyzm", saved.getString("fnGameName"));
    }

    /** In the crash process the crash goes on to the previous handler, even after init ran twice. */
    @Test
    public void crashInCrashProcessGoesToPreviousHandler() {
        // Listing the current pid under the package name plus :crash makes the handler treat this
        // process as the crash process.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":crash", android.os.Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
        List<Throwable> handed = new ArrayList<>();
        // Records each throwable that reaches the previous handler.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed.add(e));
        CrashHandler.getInstance().init(app);
        // Running init twice must not make the handler pass the crash on more than once; the
        // recorder must see exactly one throwable.
        CrashHandler.getInstance().init(app);
        ShadowProcess.clearKilledProcesses();

        RuntimeException e = new RuntimeException("in crash process");
        // The crash is passed on: no crash screen is started, and the process is not killed.
        assertNull(crash(Thread.currentThread(), e));
        assertEquals(Collections.singletonList(e), handed);
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
