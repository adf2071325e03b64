/*
 * Exercises each login page by the route a player takes: XSDK.login from the app's MainActivity,
 * then clicks on buttons found by their visible text, with the GameServer answering. setUp clears
 * the LoginManager singleton and grants both permissions, so every login opens the dialog without
 * prompts. serverAccount seeds accounts on the server and storeAccount seeds the local history;
 * both use one suid rule, so the two line up. After each click the looper runs for 600 ms so page
 * slides finish before the next lookup. Server replies are awaited with TestSupport.until.
 */
package com.velretia.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralavik.slsmlyzm.MainActivity;
import com.velretia.sdk.SdkListener;
import com.velretia.sdk.TestSupport;
import com.velretia.sdk.XSDK;
import com.velretia.sdk.loading.AccountPanel;
import com.velretia.sdk.loading.AgreementPage;
import com.velretia.sdk.loading.DataPanel;
import com.velretia.sdk.loading.ForgetPasswordPage;
import com.velretia.sdk.loading.InputRow;
import com.velretia.sdk.loading.LoginPage;
import com.velretia.sdk.loading.LoginPanel;
import com.velretia.sdk.loading.PhoneBindPage;
import com.velretia.sdk.loading.PhoneCodePage;
import com.velretia.sdk.loading.SmsCodePage;
import com.velretia.sdk.login.account.Account;
import com.velretia.sdk.login.account.AccountStore;
import com.velretia.sdk.login.view.CodeState;
import com.velretia.stub.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** The login pages as the game reaches them: XSDK.login from MainActivity, buttons clicked, the stand-in server behind. */
@RunWith(RobolectricTestRunner.class)
public class LoginPagesTest {
    private GameServer server;
    private MainActivity activity;
    /**
     * Set by the listener that login() passes in; null means the game has not yet been told of a
     * login.
     */
    private Bundle success;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        Field instance = LoginManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // a fresh manager: its 1500 ms guard and pages do not carry over
        // Granted on the application, so the Activity built next already holds both permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void quickLoginSendsTheStoredAccountsPassword() throws Exception {
        // With a stored account, login opens the LoginPanel filled in with its name, and "进入游戏"
        // logs in with the remembered password.
        serverAccount("player01", "pass1234");
        storeAccount("player01", "pass1234");
        login();
        LoginPanel panel = (LoginPanel) page();
        assertEquals("player01", panel.usernameInput.editText.getText().toString());
        click("进入游戏");
        TestSupport.until(() -> success != null);
        assertEquals("player01", success.getString("username"));
    }

    @Test
    public void accountPageLogsInWithTypedPassword() throws Exception {
        // With no stored account, login opens the AccountPanel instead.
        serverAccount("player02", "pass1234");
        login();
        assertTrue(page() instanceof AccountPanel);
        click("账号登录");
        PhoneCodePage form = (PhoneCodePage) page();
        type(form.accountInput, "player02");
        type(form.passwordInput, "pass1234");
        click("登录");
        TestSupport.until(() -> success != null);
        assertEquals("player02", success.getString("username"));
    }

    @Test
    public void accountPageHistoryPickReusesTheStoredToken() throws Exception {
        serverAccount("player03", "pass1234");
        // The stored password is empty, so the picked history entry leaves the password field
        // empty, yet the login still succeeds.
        storeAccount("player03", "");
        login();
        click("切换账号/其他方式登录");
        click("账号登录");
        click("▼");
        click("player03");
        assertEquals("", ((PhoneCodePage) page()).passwordInput.editText.getText().toString());
        click("登录");
        TestSupport.until(() -> success != null);
        assertEquals("player03", success.getString("username"));
    }

    @Test
    public void phonePageLogsInWithTheSmsCode() throws Exception {
        login();
        click("手机号登录");
        PhoneBindPage form = (PhoneBindPage) page();
        type(form.phoneInput, "13800000001");
        click("获取验证码");
        // The code is read only once the field reaches COUNTDOWN, by which point the server has
        // issued it.
        TestSupport.until(() -> form.codeInput.getState() == CodeState.COUNTDOWN);
        type(form.codeInput, server.lastCode("13800000001"));
        click("登录");
        TestSupport.until(() -> success != null);
        assertEquals("13800000001", success.getString("username"));
    }

    /** The compact form's success is in LoginManagerJobsTest; here only its agreement box. */
    @Test
    public void compactRegistrationIsRefusedUntilTheAgreementIsTicked() throws Exception {
        login();
        click("账号登录");
        click("注册");
        PhoneCodePage form = (PhoneCodePage) page();
        // The compact form's "注册" leads to policyPage. With the box unticked, the click only shows
        // a toast and the panel stays hidden.
        assertTrue(form == LoginManager.getInstance().policyPage);
        type(form.accountInput, "newbie01");
        type(form.passwordInput, "pass1234");
        click("注册");
        assertEquals("请您确认是否同意《用户协议守则》", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginManager.getInstance().isPanelShown());
    }

    @Test
    public void fullRegistrationShowsTheNewAccountThenEntersTheGame() throws Exception {
        login();
        click("注册");
        AgreementPage form = (AgreementPage) page();
        type(form.accountInput, "newbie02");
        type(form.passwordInput, "pass5678");
        form.agreementCheck.setChecked(true);
        click("注册");
        // Registration first shows a DataPanel with the new name and password and tells the game
        // nothing. The success arrives, with no wait, on "进入游戏".
        TestSupport.until(() -> page() instanceof DataPanel);
        assertNull(success);
        assertNotNull(text(page(), "账号：newbie02\n密码：pass5678\n请牢记您的账号和密码"));
        click("进入游戏");
        assertEquals("newbie02", success.getString("username"));
    }

    @Test
    public void forgotPasswordRegistersThePhoneBySmsWithResend() throws Exception {
        login();
        click("账号登录");
        click("忘记密码");
        ForgetPasswordPage first = (ForgetPasswordPage) page();
        type(first.phoneInput, "13800000002");
        first.agreementCheck.setChecked(true);
        click("获取验证码");
        TestSupport.until(() -> page() instanceof SmsCodePage);
        settle();
        SmsCodePage second = (SmsCodePage) page();
        assertEquals(CodeState.COUNTDOWN, second.codeInput.getState());
        // 61 s of looper time lets the resend button be clicked, but the server counts real time.
        // The second request is refused, and the first code stays valid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        click("重新获取"); // the stand-in refuses a second code within 60 s of real time
        TestSupport.until(() -> "请求验证码太频繁，请稍后".equals(ShadowToast.getTextOfLatestToast()));
        type(second.codeInput, server.lastCode("13800000002"));
        type(second.passwordInput, "newpass1");
        click("确定");
        TestSupport.until(() -> success != null);
        assertEquals("13800000002", success.getString("username"));
        // Confirming sets the server's password for the phone account to the one typed.
        assertEquals("newpass1", server.accounts.get("13800000002").password);
    }

    @Test
    public void backButtonReturnsAndHistoryMarkRemovesTheAccount() throws Exception {
        storeAccount("player04", "pass1234");
        storeAccount("player05", "pass1234");
        login();
        LoginPanel panel = (LoginPanel) page();
        click("切换账号/其他方式登录");
        click("账号登录");
        ((PhoneCodePage) page()).backButton.performClick();
        // Each back press goes back one page, so two presses lead from the account form to the
        // same LoginPanel instance.
        settle();
        assertTrue(page() instanceof AccountPanel);
        page().backButton.performClick();
        settle();
        assertTrue(page() == panel);
        click("▼");
        // In the history list, each entry's row holds the name and has the removal mark as its
        // second child.
        ViewGroup row = (ViewGroup) find(page().getView(), "player04").getParent();
        row.getChildAt(1).performClick();
        settle();
        assertEquals(1, new AccountStore(activity).getAccounts().size());
        assertNull(find(page().getView(), "player04"));
        assertNotNull(find(page().getView(), "player05"));
    }

    private GameServer.Account serverAccount(String name, String pwd) {
        GameServer.Account a = new GameServer.Account();
        a.username = name;
        a.password = pwd;
        // The suid is "2" plus the name's last two characters, so "player01" gets "201";
        // storeAccount uses the same rule.
        a.suid = "2" + name.substring(name.length() - 2);
        a.bindPhone = "13900000000";
        a.autoStr = "auto" + a.suid;
        server.accounts.put(name, a);
        return a;
    }

    /** A history entry as a former login leaves it: suid, name, remembered password and auto-login string. */
    private void storeAccount(String name, String pwd) throws Exception {
        String suid = "2" + name.substring(name.length() - 2);
        Account a = Account.fromJson(new JSONObject().put("suid", suid).put("username", name).put("autoStr", "auto" + suid));
        // pwd is stored as the remembered password, and an empty string leaves nothing in that
        // slot.
        a.setBoundValue(pwd);
        new AccountStore(activity).addAccount(a, 1);
    }

    private void login() {
        XSDK.getInstance().login(activity, new SdkListener() {
            public void onSuccess(Bundle bundle) {
                success = bundle;
            }

            public void onFailure(int code, String msg) {
            }

            public void onCancel() {
            }
        });
        settle();
    }

    private static LoginPage page() {
        return LoginManager.getInstance().currentPage;
    }

    private static void settle() {
        // Runs 600 ms of looper time, a little more than the 500 ms the base class allows for a
        // page slide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static void type(InputRow row, String s) {
        row.editText.setText(s);
    }

    /**
     * Fails with the text as its message when no visible view shows it, and settles after the
     * click so the next page is current.
     */
    private static void click(String text) {
        View v = find(page().getView(), text);
        assertNotNull(text, v);
        v.performClick();
        settle();
    }

    private static String text(LoginPage page, String text) {
        View v = find(page.getView(), text);
        // Returns null when no visible view shows the text; find returns only TextViews, so the
        // cast holds.
        return v == null ? null : ((TextView) v).getText().toString();
    }

    /** The visible view showing the text, or null. */
    private static View find(View v, String text) {
        // Unlike the click helper in LoginManagerTestBase, any visible TextView with exactly this
        // text matches, clickable or not. The search is depth-first and returns the first match.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
