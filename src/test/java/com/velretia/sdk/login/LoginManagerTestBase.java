/*
 * Shared setup and helpers for the login tests. Each test gets a started GameServer, fresh
 * LoginManager and FloatingView singletons and a new Activity, and the server is stopped
 * afterward. Helpers start a login with permissions granted, and mimic a game restart over the
 * same stored accounts. Others register through the compact form and collect floating tips and
 * alert dialogs. Clicks search the view tree by visible text, and idle or idleFor run the main
 * looper so page slides and replies take effect.
 */
package com.velretia.sdk.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velretia.sdk.SdkListener;
import com.velretia.sdk.TestSupport;
import com.velretia.sdk.XSDK;
import com.velretia.sdk.loading.AccountPanel;
import com.velretia.sdk.loading.PhoneCodePage;
import com.velretia.sdk.xwan.FloatingView;
import com.velretia.stub.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the login tests share: the stand-in server, a fresh LoginManager, and ways to drive its pages. */
@RunWith(RobolectricTestRunner.class)
public abstract class LoginManagerTestBase {
    static final String PHONE = "android.permission.READ_PHONE_STATE";
    static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    GameServer server;
    Activity activity;

    /** Records what the game is told. */
    static class Result implements SdkListener {
        Bundle success;
        boolean succeeded, cancelled;
        /**
         * -99 means "never failed", so a test can tell that apart from onFailure called with code
         * 0.
         */
        int failCode = -99;
        String failMessage;

        public void onSuccess(Bundle bundle) {
            succeeded = true;
            success = bundle;
        }

        public void onFailure(int code, String message) {
            failCode = code;
            failMessage = message;
        }

        public void onCancel() {
            cancelled = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // instance is a static field, so without clearing it a later test in the same Robolectric
        // sandbox would get the previous manager and its pages.
        clearSingleton(LoginManager.class);
        clearSingleton(FloatingView.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void clearSingleton(Class<?> type) throws Exception {
        Field field = type.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets page slides, countdowns and tips run their course. */
    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    LoginManager login(Result result) {
        // Granting both permissions first lets XSDK.login go straight to the dialog without any
        // request.
        shadowOf(activity.getApplication()).grantPermissions(PHONE, STORAGE);
        XSDK.getInstance().login(activity, result);
        idle();
        return LoginManager.getInstance();
    }

    /** A new start of the game: a fresh manager over the same stored accounts. */
    LoginManager restart(Result result) throws Exception {
        LoginManager old = LoginManager.getInstance();
        // The old dialog is closed and the looper idled before the singleton is cleared. The next
        // getInstance then builds a new manager, while the accounts in AccountStore stay.
        if (old.loginDialog != null) old.dismissDialog();
        idle();
        clearSingleton(LoginManager.class);
        return login(result);
    }

    /** Registers through the compact form: account page, its "注册" link, then the register button. */
    static void register(LoginManager manager, String name, String pwd) {
        // Any other page is replaced by the phone login page first, with 500 ms for its slide, so
        // the "账号登录" button can be found.
        if (!(manager.currentPage instanceof AccountPanel)) {
            manager.showPhoneLogin(false);
            idleFor(500);
        }
        click(manager.currentPage.getView(), "账号登录");
        idleFor(500);
        click(manager.phoneCodePage.getView(), "注册");
        idleFor(500);
        PhoneCodePage page = manager.policyPage;
        // Confirms the "注册" link led to policyPage before the form is filled.
        assertTrue(manager.currentPage == page);
        page.accountInput.editText.setText(name);
        page.passwordInput.editText.setText(pwd);
        page.agreementCheck.setChecked(true);
        click(page.getView(), "注册");
    }

    static boolean click(View view, String text) {
        // Hidden views and all their children are skipped.
        if (view.getVisibility() != View.VISIBLE) return false;
        // Only a TextView with exactly this text that is a Button or has a click listener is
        // clicked. The search is depth-first, stops at the first such view and returns what
        // performClick returned.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                && (view instanceof Button || view.hasOnClickListeners())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (click(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Texts of the floating tips: views added straight to a window. */
    static List<String> tips(Activity activity) {
        List<String> texts = new ArrayList<>();
        // Tips are views added straight to the window manager, so only those root views that are
        // TextViews are read.
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
        for (View view : wm.getViews()) {
            if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    static List<AlertDialog> alerts() {
        List<AlertDialog> list = new ArrayList<>();
        // getShownDialogs lists every dialog shown since the test began, so closed ones are
        // included as well.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) list.add((AlertDialog) dialog);
        }
        return list;
    }

    /** Registers on a fresh manager; the LAST slot must be empty so the dialog opens. */
    Result registered(String name, String pwd) throws Exception {
        Result result = new Result();
        // register runs on a restarted manager, and this helper returns only after the server's
        // success has reached the listener.
        register(restart(result), name, pwd);
        TestSupport.until(() -> result.succeeded);
        // Reminder alerts for the new account are closed, so none is open over the steps that
        // follow.
        for (AlertDialog alert : alerts()) alert.dismiss();
        return result;
    }

}
