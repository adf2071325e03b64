/*
 * Drives the crash-catching plug-in end to end under Robolectric. A crash is handed straight to
 * the installed default handler, the CrashActivity intent that handler starts is opened, and the
 * tests then check the logged events and the dialog's views and buttons. Each test first clears
 * the recorded events, sets the ChannelEnv ids and runs FNToolAdapter.init, so the crash screen
 * has a saved snapshot to read. After each test the JVM default handler and FNToolConfig.kefuUrl
 * are put back so the next test starts clean. The static helpers here are also used by
 * CrashRulesTest.
 */
package com.lanvelor.fnsdk.tool.crashcatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bralavik.slsmlyzm.MainActivity;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** The plug-in's jobs, driven the way the app and the core SDK drive them. */
@RunWith(RobolectricTestRunner.class)
public class CrashCatchTest {
    static Thread.UncaughtExceptionHandler original;
    Application app;

    /** Runs before the first test's application installs CrashHandler. */
    @BeforeClass
    public static void keepHandler() {
        original = Thread.getDefaultUncaughtExceptionHandler();
    }

    /** The core SDK's part, as MainActivity does it: the channel info is set and FNToolAdapter.init saves it. */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // FNLog2Manager is a singleton whose event list outlives a test; without this, event()
        // could return an event from an earlier test.
        FNLog2Manager.getInstance().getEvents().clear();
        ChannelEnv.rid = "r1";
        ChannelEnv.fngid = "g1";
        ChannelEnv.fnpid = "p1";
        // Has to come after the ChannelEnv assignments, because the snapshot saved here holds r1,
        // g1 and p1. snapshotIsRestoredIntoDialog reads those values back after blanking them.
        new FNToolAdapter().init(Robolectric.buildActivity(Activity.class).setup().get(), null);
    }

    @After
    public void tearDown() {
        // A handler installed or replaced by a test, such as the recorder in CrashRulesTest, must
        // not leak into later tests.
        Thread.setDefaultUncaughtExceptionHandler(original);
        // An empty URL hides the support button, which is the state
        // kefuButtonOpensWebViewOnlyWithUrl checks first.
        FNToolConfig.kefuUrl = "";
    }

    /** Hands the exception to the installed default handler and returns the intent it started. */
    static Intent crash(Thread thread, Throwable e) {
        // The handler is called directly instead of throwing, so the test thread survives. The
        // intent returned is the next one started on the application context, or null if the
        // handler started none.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(thread, e);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static CrashActivity open(Intent intent) {
        // Builds the crash screen from the handler's intent. The report events and the dialog only
        // appear after this step.
        return Robolectric.buildActivity(CrashActivity.class, intent).setup().get();
    }

    static SsjjFNParams lastEvent() {
        List<SsjjFNParams> events = FNLog2Manager.getInstance().getEvents();
        // Throws if no event has been logged, so call it only after an action that is expected to
        // log one.
        return events.get(events.size() - 1);
    }

    static SsjjFNParams event(String name) {
        // Returns the first event whose eventname matches, or null if none does; when there are
        // several matches, the earliest one wins.
        for (SsjjFNParams p : FNLog2Manager.getInstance().getEvents()) {
            if (name.equals(p.get("eventname"))) {
                return p;
            }
        }
        return null;
    }

    static TextView find(View view, String text) {
        // Needs an exact match on the whole text. Buttons are TextViews, so this also finds
        // buttons by their label.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static Dialog crashDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static View dialogView(String text) {
        // Looks in the most recently shown dialog, so once another dialog opens on top, this no
        // longer searches the crash dialog.
        return find(crashDialog().getWindow().getDecorView(), text);
    }

    @Test
    public void appStartInstallsCrashHandler() {
        assertTrue(app instanceof FNCrashCatchApplication);
        // Checks that it is the same instance: the singleton CrashHandler is what the application
        // made the JVM default handler.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void mainThreadCrashReportsAndShowsDialog() {
        // The current test thread is Robolectric's main thread, so this crash takes the dialog
        // path, unlike the new Thread in otherThreadReportsExceptionWithoutDialog.
        Intent intent = crash(Thread.currentThread(), new IllegalStateException("boom"));
        assertEquals(CrashActivity.class.getName(), intent.getComponent().getClassName());
        // NEW_TASK is required because the crash screen is started from a context that is not an
        // activity.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The crashed process id travels in the extra named Progress;
        // closeEndsDialogActivityAndCrashedProcess relies on it to end that process.
        assertEquals(android.os.Process.myPid(), intent.getIntExtra("Progress", -1));
        // After starting the crash screen, the handler kills its own process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        open(intent);
        SsjjFNParams report = event("crash");
        assertEquals("fnerr", report.get("event"));
        // The report value starts with rid:, then the rid and a semicolon, then the exception's
        // toString, for example rid:r1;java.lang.IllegalStateException: boom.
        assertTrue(report.get("eventvalue").startsWith("rid:r1;java.lang.IllegalStateException: boom"));
        assertEquals("fnerr_log", event("show_dialog").get("event"));
        assertTrue(crashDialog().isShowing());
        // Each string must be the whole text of some view. The second one is the id block, where
        // the gid and pid are joined by a dash: fngid g1 and fnpid p1 become GID:g1-p1.
        for (String text : new String[] {"游戏发生了错误", "RID:r1\nGID:g1-p1\n", "一键复制信息", "重启游戏", "×"}) {
            assertNotNull(text, dialogView(text));
        }
    }

    @Test
    public void copyPutsInfoOnClipboard() {
        open(crash(Thread.currentThread(), new RuntimeException("x")));
        dialogView("一键复制信息").performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text ends with the current time, which changes every run, so only a prefix
        // and a substring are checked.
        assertTrue(copied, copied.startsWith("游戏发生了错误\n    游戏发生了未知错误"));
        assertTrue(copied, copied.contains("RID:r1\nGID:g1-p1\n游戏名:Slsmlyzm\n当前时间:"));
        assertEquals("信息已复制", ShadowToast.getTextOfLatestToast());
        assertEquals("click_copy", lastEvent().get("eventname"));
    }

    @Test
    public void restartStartsLauncher() {
        CrashActivity activity = open(crash(Thread.currentThread(), new RuntimeException("x")));
        dialogView("重启游戏").performClick();
        // The restart is started from the crash activity itself, so it is that activity's shadow,
        // not the application's, that records it.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
        assertEquals("click_reboot", lastEvent().get("eventname"));
    }

    @Test
    public void closeEndsDialogActivityAndCrashedProcess() {
        CrashActivity activity = open(crash(Thread.currentThread(), new RuntimeException("x")));
        // Clears the kill that crash() recorded, so the wasKilled check below proves that the
        // close control did the kill.
        ShadowProcess.clearKilledProcesses();
        ((View) dialogView("×").getParent()).performClick();
        assertFalse(crashDialog().isShowing());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertNotNull(event("click_close"));
    }

    @Test
    public void dismissReleasesAndFinishes() {
        CrashActivity activity = open(crash(Thread.currentThread(), new RuntimeException("x")));
        // Only log lines written after this point count, so the release line must come from the
        // cancel.
        ShadowLog.clear();
        crashDialog().cancel();
        // Dialog cancel and dismiss callbacks are delivered through the main looper, so it must be
        // idled before the finish and the release log can be seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("fnsdk").stream()
                .anyMatch(l -> l.msg.equals("FNLogInfoForCrashManager release")));
    }

    @Test
    public void kefuButtonOpensWebViewOnlyWithUrl() {
        open(crash(Thread.currentThread(), new RuntimeException("x")));
        // With an empty URL the support button is still in the layout, but it is GONE.
        assertEquals(View.GONE, dialogView("联系客服").getVisibility());

        FNToolConfig.kefuUrl = "https://kefu.example.com/help";
        // The crash is repeated because the button's visibility is set when a crash screen opens,
        // not when the URL changes.
        open(crash(Thread.currentThread(), new RuntimeException("x")));
        // Kept before the click so the new latest dialog can be told apart from the crash dialog.
        Dialog crashDialog = crashDialog();
        View kefu = dialogView("联系客服");
        assertEquals(View.VISIBLE, kefu.getVisibility());
        kefu.performClick();
        Dialog web = ShadowDialog.getLatestDialog();
        assertTrue(web != crashDialog && web.isShowing());
        WebView webView = findWebView(web.getWindow().getDecorView());
        assertEquals("https://kefu.example.com/help", shadowOf(webView).getLastLoadedUrl());
        assertEquals("click_kefu", lastEvent().get("eventname"));
    }

    /**
     * Depth-first search that returns the first WebView found, or null if there is none.
     */
    static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The crash process starts with nothing but the saved snapshot. */
    @Test
    public void snapshotIsRestoredIntoDialog() {
        // Blanking the live ids both in ChannelEnv and in the FNCCSDK singleton leaves the saved
        // snapshot as the only source for the dialog's ids and the game name.
        ChannelEnv.rid = ChannelEnv.fngid = ChannelEnv.fnpid = "";
        FNCCSDK.getInstance().setRid(null);
        FNCCSDK.getInstance().setGid(null);
        FNCCSDK.getInstance().setPid(null);
        FNCCSDK.getInstance().setGameName(null);
        open(crash(Thread.currentThread(), new RuntimeException("x")));
        assertNotNull(dialogView("RID:r1\nGID:g1-p1\n"));
        assertEquals("Slsmlyzm", FNCCSDK.getInstance().getGameName());
        // Restoring the snapshot also writes its rid back into ChannelEnv.
        assertEquals("r1", ChannelEnv.rid);
    }

    @Test
    public void testCrashFileThrowsTaggedCrash() throws Exception {
        FNToolAdapter adapter = new FNToolAdapter();
        adapter.init(Robolectric.buildActivity(Activity.class).setup().get(), null);
        // This file on external storage is what arms the tagged test crash. Deleting it first
        // makes the first logEnterGame call a check that nothing happens.
        File file = new File(Environment.getExternalStorageDirectory(), "fntest_crash.txt");
        file.delete();
        adapter.logEnterGame("1", "s", "r", "role", "2");
        shadowOf(Looper.getMainLooper()).idle();
        // Without the file, entering the game starts no crash screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        // mkdirs returns false when the folder already exists, so either outcome is accepted here.
        assertTrue(file.getParentFile().mkdirs() || file.getParentFile().isDirectory());
        assertTrue(file.createNewFile());
        adapter.logEnterGame("1", "s", "r", "role", "2");
        RuntimeException thrown = null;
        // The tagged crash shows up as an exception rethrown while idling the main looper, and it
        // may not be queued yet. The loop therefore idles every 20 ms, up to 100 times (about 2
        // s), and stops at the first exception.
        for (int i = 0; i < 100 && thrown == null; i++) {
            Thread.sleep(20);
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (RuntimeException e) {
                thrown = e;
            }
        }
        file.delete();
        // The caught exception is passed to the handler the same way a real uncaught crash would
        // be.
        open(crash(Thread.currentThread(), thrown));
        // The tagged exception's message carries the file's tag right after the rid prefix.
        assertTrue(event("crash").get("eventvalue").startsWith("rid:r1;崩溃测试fntest_crash;"));
    }

    @Test
    public void otherThreadReportsExceptionWithoutDialog() {
        // A new Thread that was never started counts as a background thread, so the intent's
        // IsMainThread extra comes out false.
        Intent intent = crash(new Thread(), new RuntimeException("bg"));
        assertFalse(intent.getBooleanExtra("IsMainThread", true));
        CrashActivity activity = open(intent);
        assertEquals("fnerr", lastEvent().get("event"));
        assertEquals("exception", lastEvent().get("eventname"));
        // A background crash is logged under eventname exception, and the screen finishes without
        // showing any dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
    }
}
