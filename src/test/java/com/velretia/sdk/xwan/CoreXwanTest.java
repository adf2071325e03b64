/*
 * Tests the floating button and StatReporter on CoreTestBase's activity. touch() dispatches raw
 * MotionEvents to the panel, and tap() sends a down/up pair at a view's centre. idleFor advances
 * the main looper so show, hide and posted steps can run. The stat tests either check what the
 * server received through the base class's report helper or count hits on a local HttpServer that
 * always fails.
 */
package com.velretia.sdk.xwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.sun.net.httpserver.HttpServer;
import com.velretia.sdk.CoreTestBase;
import com.velretia.sdk.SdkConstants;
import com.velretia.sdk.TestSupport;
import com.velretia.sdk.XSDK;
import com.velretia.sdk.activity.WebActivity;
import com.velretia.xutils.a.d;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** The floating button and the stat reports. */
public class CoreXwanTest extends CoreTestBase {

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(FloatingView fv, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        event.setLocation(x, y);
        fv.panel.dispatchTouchEvent(event);
    }

    private static void tap(FloatingView fv, View target) {
        // Views other than the icon sit inside bgView, so their left and top are relative to it;
        // adding bgView's offset turns them into panel coordinates.
        int[] at = {target.getLeft() + target.getWidth() / 2, target.getTop() + target.getHeight() / 2};
        if (target != fv.icon) {
            at[0] += fv.bgView.getLeft();
            at[1] += fv.bgView.getTop();
        }
        touch(fv, MotionEvent.ACTION_DOWN, at[0], at[1]);
        touch(fv, MotionEvent.ACTION_UP, at[0], at[1]);
    }

    private FloatingView shown() {
        FloatingView fv = FloatingView.getInstance(activity);
        fv.show();
        // Lets the work show() posted run before the button is used.
        idleFor(100);
        return fv;
    }

    @Test
    public void floatingButtonOpensTheAccountAndHelperPagesAndDrags() {
        FloatingView fv = shown();
        assertEquals(View.VISIBLE, fv.getVisibility());
        tap(fv, fv.icon);
        // 600 ms lets the expansion after the icon tap finish before bgView is checked.
        idleFor(600);
        assertEquals(View.VISIBLE, fv.bgView.getVisibility());

        // The menu icons are looked up by resource name through getIdentifier.
        tap(fv, fv.findViewById(activity.getResources().getIdentifier("image_xwan_account", "id", activity.getPackageName())));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("account", intent.getStringExtra("urltag"));
        tap(fv, fv.findViewById(activity.getResources().getIdentifier("image_xwan_service", "id", activity.getPackageName())));
        assertEquals("helper", shadowOf(activity).getNextStartedActivity().getStringExtra("urltag"));

        // Dragging from (10,10) to (300,410) moves the window by the same delta, so the params end
        // at (290,400) from a start of (0,0).
        touch(fv, MotionEvent.ACTION_DOWN, 10, 10);
        touch(fv, MotionEvent.ACTION_MOVE, 300, 410);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) fv.getLayoutParams();
        assertEquals(290, lp.x);
        assertEquals(400, lp.y);
    }

    @Test
    public void nextActivityGetsItsOwnButtonOnceTheFirstFinishes() {
        FloatingView first = FloatingView.getInstance(activity);
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        // While the first activity lives, getInstance returns its button for any activity; once
        // that activity finishes, a new button is built on the next one and the old one detaches
        // after the looper runs.
        assertSame(first, FloatingView.getInstance(next));
        activity.finish();
        FloatingView second = FloatingView.getInstance(next);
        assertNotSame(first, second);
        assertSame(next, second.getContext());
        idleFor(100);
        assertFalse(first.isAttachedToWindow());
        assertTrue(second.isAttachedToWindow());
    }

    @Test
    public void hideIconAutoHideAndLeftEdgeDropCollapseTheButton() throws Exception {
        FloatingView fv = shown();
        tap(fv, fv.icon);
        idleFor(600);
        tap(fv, fv.findViewById(activity.getResources().getIdentifier("image_xwan_hide", "id", activity.getPackageName())));
        idleFor(600);
        assertEquals(View.GONE, fv.panel.getVisibility());
        assertEquals(View.VISIBLE, fv.collapsedIcon.getVisibility());
        fv.collapsedIcon.performClick();
        assertEquals(View.VISIBLE, fv.panel.getVisibility());
        assertEquals(View.GONE, fv.collapsedIcon.getVisibility());

        // Any touch stops the 3 s auto-hide; a drop within half an icon of the left edge collapses.
        fv.hide();
        fv.show();
        touch(fv, MotionEvent.ACTION_DOWN, 10, 10);
        // The down touch clears the hide timer, leaving hideTimer null.
        assertNull(fv.hideTimer);
        touch(fv, MotionEvent.ACTION_MOVE, 300, 300);
        // Dropping at x 300, far from the left edge, keeps the panel shown.
        touch(fv, MotionEvent.ACTION_UP, 300, 300);
        idleFor(600);
        assertEquals(View.VISIBLE, fv.panel.getVisibility());
        touch(fv, MotionEvent.ACTION_DOWN, 10, 10);
        touch(fv, MotionEvent.ACTION_MOVE, 20, 300);
        // Dropping at x 20 counts as near the left edge, so the panel gives way to collapsedIcon.
        touch(fv, MotionEvent.ACTION_UP, 20, 300);
        idleFor(600);
        assertEquals(View.GONE, fv.panel.getVisibility());
        assertEquals(View.VISIBLE, fv.collapsedIcon.getVisibility());

        // Left alone after show(), the button slides to the edge after 3 s.
        fv.collapsedIcon.performClick();
        fv.hide();
        fv.show();
        // The hide timer runs on real time, so the test sleeps past 3 s before idling the looper
        // for the slide.
        Thread.sleep(3300);
        idleFor(600);
        assertEquals(View.VISIBLE, fv.collapsedIcon.getVisibility());
    }

    @Test
    public void statReportsSendTheHashedIdsAndClientId() throws Exception {
        // Setting ANDROID_ID lets the report's androidid be compared with what d().a makes of the
        // same value.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        XSDK.getInstance().init(activity, initInfo("ch"), new Result());
        StatReporter.report(activity, StatReporter.registType);
        Map<String, String> p = report("gad_1/user/qszzreg", "cliendid", "cid1");
        assertEquals(new d().a("a1b2c3"), p.get("androidid"));
        assertEquals("0", p.get("os"));
        // A null activity still sends a pay report carrying the same client id.
        StatReporter.report(null, StatReporter.payType);
        report("gad_1/user/qszzpay", "cliendid", "cid1");
    }

    @Test
    public void failedStatReportIsSentOnceMoreOnly() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", ex -> {
            hits.incrementAndGet();
            // Every request gets a 500 with no body, so every attempt fails.
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        failing.start();
        // baseUrl is static, so each later report goes to the failing server.
        StatReporter.baseUrl = "http://127.0.0.1:" + failing.getAddress().getPort() + "/";
        StatReporter.report(activity, StatReporter.payType);
        TestSupport.until(() -> hits.get() == 2);
        // After the second hit, waiting and idling show that no third attempt arrives.
        Thread.sleep(300);
        idleFor(100);
        failing.stop(0);
        assertEquals(2, hits.get());
    }
}
