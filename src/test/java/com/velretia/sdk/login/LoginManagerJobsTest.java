/*
 * Drives LoginManager's login flows end to end through XSDK against the test GameServer, using the
 * helpers of LoginManagerTestBase to register, restart and click through pages. Each test reads
 * its outcome from a Result listener, the server's recorded accounts and codes, AccountStore,
 * Robolectric's toasts and dialogs, and the tips added to the window. Server replies are awaited
 * with TestSupport.until. Timed UI such as countdowns and tips is moved forward with idleFor, so
 * each check comes after the looper steps it depends on.
 */
package com.velretia.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velretia.sdk.TestSupport;
import com.velretia.sdk.XSDK;
import com.velretia.sdk.activity.WebActivity;
import com.velretia.sdk.loading.AccountPanel;
import com.velretia.sdk.loading.PhoneCodePage;
import com.velretia.sdk.login.account.AccountStore;
import com.velretia.sdk.xwan.FloatingView;
import com.velretia.sdk.xwan.RegistListener;
import com.velretia.stub.GameServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The login jobs of LoginManager, started as the game starts them: through XSDK. */
public class LoginManagerJobsTest extends LoginManagerTestBase {

    @Test
    public void loginAsksPhoneThenStoragePermissionThenOpensTheDialog() {
        // No permission is granted yet, so this first login must stop at the request for the phone
        // permission.
        Result denied = new Result();
        XSDK.getInstance().login(activity, denied);
        assertEquals(PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Resuming while the permission is still missing counts as a denial. failCode moves from
        // its -99 start to 0, a toast names the phone permission, and no dialog opens.
        XSDK.getInstance().onResume(activity);
        assertEquals(0, denied.failCode);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("\"电话\"权限"));
        assertNull(ShadowDialog.getLatestDialog());

        // This attempt grants the permissions one at a time, and each onResume moves to the next
        // step. A granted phone permission leads to the storage request, and a granted storage
        // permission leads to the dialog.
        Result result = new Result();
        XSDK.getInstance().login(activity, result);
        shadowOf(activity.getApplication()).grantPermissions(PHONE);
        XSDK.getInstance().onResume(activity);
        assertEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        XSDK.getInstance().onResume(activity);
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(LoginManager.getInstance().currentPage instanceof AccountPanel);
        // -99 is Result's starting value, so this shows that onFailure was never called on the
        // path that succeeds.
        assertEquals(-99, result.failCode);
    }

    @Test
    public void storedAccountLogsInAutomaticallyShowingOnlyTheTip() throws Exception {
        // registered leaves the new account as the last login. The phone and storage grants it
        // made stay in force for the rest of the test, so this login needs no prompts.
        Bundle first = registered("autouser", "secret1").success;
        clearSingleton(LoginManager.class);
        Result result = new Result();
        XSDK.getInstance().login(activity, result);
        // Auto-login shows only the floating tip, not the login dialog, and the tip is gone once
        // the game has been told.
        assertTrue(tips(activity).contains("autouser，正在登录"));
        assertFalse(LoginManager.getInstance().loginDialog.isShowing());
        TestSupport.until(() -> result.succeeded);
        assertEquals(first.getString("suid"), result.success.getString("suid"));
        assertEquals("autouser", result.success.getString("username"));
        assertFalse(tips(activity).contains("autouser，正在登录"));
    }

    @Test
    public void busyAutoLoginCountsDownThenRetries() throws Exception {
        registered("busyuser", "secret1");
        // The server answers busy for 3 seconds. The countdown is checked at 2000 ms, when the
        // login is still waiting, and at 3000 ms, when the dialog has closed. After that the
        // retried login succeeds.
        server.busySeconds = 3;
        Result result = new Result();
        LoginManager manager = restart(result);
        TestSupport.until(() -> manager.popupDialog != null && manager.popupDialog.isOpen());
        Dialog countdown = ShadowDialog.getLatestDialog();
        idleFor(2000);
        assertFalse(result.succeeded);
        idleFor(1000);
        assertFalse(countdown.isShowing());
        TestSupport.until(() -> result.succeeded);
        assertEquals("busyuser", result.success.getString("username"));
    }

    @Test
    public void unboundAccountIsRemindedToBindAPhoneOncePerDay() throws Exception {
        Result result = new Result();
        // A fresh registration has no bound phone, so the first success brings exactly one
        // reminder alert. Its positive button opens WebActivity with urltag "account".
        register(login(result), "bindme", "secret1");
        TestSupport.until(() -> result.succeeded);
        assertEquals(1, alerts().size());
        AlertDialog alert = alerts().get(0);
        assertEquals("绑定手机号", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("account", intent.getStringExtra("urltag"));

        Result again = new Result();
        restart(again);
        TestSupport.until(() -> again.succeeded);
        // alerts() counts every AlertDialog shown during the test, dismissed ones included. A
        // count still at 1 means the restarted login showed no second reminder.
        assertEquals(1, alerts().size());
    }

    @Test
    public void registrationHandsTheAccountToTheGameAndLogoutClearsIt() throws Exception {
        List<String> regist = new ArrayList<>();
        // The listener records "suid/username" strings, so the later toString check proves it
        // fired exactly once, for this account.
        XSDK.getInstance().setRegistListener(new RegistListener() {
            public void success(String suid, String username) {
                regist.add(suid + "/" + username);
            }
        });
        Result result = new Result();
        register(login(result), "newuser", "secret1");
        TestSupport.until(() -> result.succeeded);
        Bundle bundle = result.success;
        GameServer.Account created = server.accounts.get("newuser");
        assertEquals(created.suid, bundle.getString("suid"));
        assertEquals(created.accessToken, bundle.getString("access_token"));
        // The bundle holds exactly nine keys. Two are compared with the server's record, and six
        // are only required to be present.
        assertEquals(9, bundle.size());
        for (String key : new String[]{"expires_in", "timestamp", "signStr", "targetServerId", "comeFrom", "verifyToken"}) {
            assertNotNull(key, bundle.getString(key));
        }
        assertEquals("[" + created.suid + "/newuser]", regist.toString());
        assertTrue(tips(activity).contains("欢迎回来， newuser"));
        assertEquals(View.VISIBLE, FloatingView.getInstance(activity).getVisibility());
        LoginManager manager = LoginManager.getInstance();
        assertEquals(created.suid, manager.getStoredToken(activity));
        assertTrue(manager.isLoggedIn());
        // The welcome tip is expected to disappear within 3000 ms of looper time.
        idleFor(3000);
        assertFalse(tips(activity).contains("欢迎回来， newuser"));

        Result out = new Result();
        // Logout reports success at once, with no wait and a null bundle. It also empties the
        // stored last-login slot and the account list.
        XSDK.getInstance().logout(activity, out);
        assertTrue(out.succeeded);
        assertNull(out.success);
        assertFalse(manager.isLoggedIn());
        AccountStore store = new AccountStore(activity);
        assertNull(store.getAccount(AccountStore.LAST_KEY));
        assertTrue(store.getAccounts().isEmpty());
    }

    @Test
    public void failuresEndInTheirToastWithTheFocusWhereTheCodePutsIt() throws Exception {
        registered("takenname", "secret1");
        // Clearing the last-login slot stops the restart from logging in automatically, so the
        // pages can be driven by hand.
        new AccountStore(activity).setAccount(null, AccountStore.LAST_KEY);
        Result second = new Result();
        LoginManager manager = restart(second);
        manager.showPhoneCodePage("");
        idleFor(500);
        PhoneCodePage page = manager.phoneCodePage;

        // "ab" has 2 characters, below the 3 to 20 the toast asks for. The check fails before any
        // request, and focus stays on the account field.
        page.accountInput.editText.setText("ab");
        click(page.getView(), "登录");
        assertEquals("用户名格式不对\n请输入3-20位字母或数字", ShadowToast.getTextOfLatestToast());
        assertTrue(page.accountInput.editText.hasFocus());

        page.accountInput.editText.setText("takenname");
        page.passwordInput.editText.setText("wrongpw1");
        click(page.getView(), "登录");
        TestSupport.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed login, the stored account list is expected to be empty.
        assertTrue(new AccountStore(activity).getAccounts().isEmpty());

        click(page.getView(), "注册");
        idleFor(500);
        PhoneCodePage policy = manager.policyPage;
        policy.accountInput.editText.setText("takenname");
        policy.passwordInput.editText.setText("secret2");
        policy.agreementCheck.setChecked(true);
        click(policy.getView(), "注册");
        TestSupport.until(() -> "用户名已被注册！".equals(ShadowToast.getTextOfLatestToast()));

        // The phone field is still empty when the code is typed. The first click therefore fails
        // on the phone format, before any request is made.
        manager.showPhoneBind("12345");
        idleFor(500);
        manager.phoneBindPage.codeInput.editText.setText("123456");
        click(manager.phoneBindPage.getView(), "登录");
        assertEquals("手机号格式不对", ShadowToast.getTextOfLatestToast());
        manager.phoneBindPage.phoneInput.editText.setText("13800000001");
        click(manager.phoneBindPage.getView(), "获取验证码");
        // Waits until the server has issued a code for this number and the panel is no longer
        // shown.
        TestSupport.until(() -> server.lastCode("13800000001") != null && !manager.isPanelShown());
        // Picks a code that cannot match: if the server issued 000000 the test types 111111, and
        // otherwise it types 000000.
        String wrong = server.lastCode("13800000001").equals("000000") ? "111111" : "000000";
        manager.phoneBindPage.codeInput.editText.setText(wrong);
        click(manager.phoneBindPage.getView(), "登录");
        TestSupport.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(second.succeeded);
    }
}
