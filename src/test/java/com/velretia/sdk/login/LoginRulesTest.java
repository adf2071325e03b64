/*
 * Checks how LoginManager reacts to server replies, which stored account slot it reads, and how
 * the back key behaves, using the inherited helpers and the test game server. Each test seeds
 * accounts with registered(...), then edits AccountStore or the server's account state. It
 * restarts the manager and waits with TestSupport.until for the UI to settle. Only then does it
 * check the current page, the toasts, the store and the Result callback record.
 */
package com.velretia.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;

import com.velretia.sdk.TestSupport;
import com.velretia.sdk.loading.AccountPanel;
import com.velretia.sdk.loading.LoginPanel;
import com.velretia.sdk.login.account.Account;
import com.velretia.sdk.login.account.AccountStore;
import com.velretia.sdk.login.view.PanelSize;
import com.velretia.sdk.ui.ScreenUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the login jobs rest on: server codes, the stored slots, and the back key. */
public class LoginRulesTest extends LoginManagerTestBase {

    @Test
    public void quickLoginWithAStalePasswordDropsTheUserAndOpensTheAccountPage() throws Exception {
        registered("quickuser", "secret1");
        // Clearing the last slot keeps the restart on LoginPanel, yet the username still shows, so
        // it comes from the stored account list that is checked later.
        new AccountStore(activity).setAccount(null, AccountStore.LAST_KEY);
        // Only the server side changes, so the stored credentials are now stale.
        server.accounts.get("quickuser").password = "changed1";
        Result result = new Result();
        LoginManager manager = restart(result);
        assertTrue(manager.currentPage instanceof LoginPanel);
        assertEquals("quickuser", ((LoginPanel) manager.currentPage).usernameInput.editText.getText().toString());
        click(manager.currentPage.getView(), "进入游戏");
        // The toast follows a server round trip, so poll for it instead of idling once.
        TestSupport.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Half a second of main-looper time lets the steps that follow the toast run before the
        // store and page are checked.
        idleFor(500);
        // The rejected account is removed from the list, and the phone-code page gets its username
        // filled in.
        assertTrue(new AccountStore(activity).getAccounts().isEmpty());
        assertTrue(manager.currentPage == manager.phoneCodePage);
        assertEquals("quickuser", manager.phoneCodePage.accountInput.editText.getText().toString());
        assertFalse(result.succeeded);
    }

    @Test
    public void expiredAutoLoginDropsTheStoredAccountAndShowsTheLoginPage() throws Exception {
        registered("olduser", "secret1");
        // An autoStr the server treats as expired makes the automatic login on restart fail.
        server.accounts.get("olduser").autoStr = "expired";
        Result result = new Result();
        LoginManager manager = restart(result);
        TestSupport.until(() -> manager.loginDialog != null && manager.loginDialog.isShowing());
        assertEquals("登录信息已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        AccountStore store = new AccountStore(activity);
        // Both the last slot and the account list are cleared, so nothing is left to log in with
        // automatically.
        assertNull(store.getAccount(AccountStore.LAST_KEY));
        assertTrue(store.getAccounts().isEmpty());
        assertTrue(manager.currentPage instanceof AccountPanel);
        assertFalse(result.succeeded);
    }

    @Test
    public void cancellingTheBusyCountdownShowsTheLoginPageWithoutRetrying() throws Exception {
        registered("waituser", "secret1");
        // busySeconds makes the server ask the client to wait, which the manager shows in its
        // popup dialog.
        server.busySeconds = 5;
        Result result = new Result();
        LoginManager manager = restart(result);
        TestSupport.until(() -> manager.popupDialog != null && manager.popupDialog.isOpen());
        Dialog countdown = ShadowDialog.getLatestDialog();
        // Clicks the button carrying this label inside the latest dialog's window.
        click(countdown.getWindow().getDecorView(), "取消");
        idle();
        assertFalse(countdown.isShowing());
        assertTrue(manager.loginDialog.isShowing());
        assertTrue(manager.currentPage instanceof LoginPanel);
        // Running the looper past the 5 s wait, then sleeping for background threads, shows that
        // no retry fires later and succeeded stays false.
        idleFor(6000);
        Thread.sleep(300);
        idle();
        assertFalse(result.succeeded);
    }

    @Test
    public void autoLoginTakesTheGuestSlotBeforeTheLastSlot() throws Exception {
        // registered(...) leaves its account in the last slot, which the lines below rely on when
        // they move it.
        registered("guestuser", "secret1");
        AccountStore store = new AccountStore(activity);
        Account guest = store.getAccount(AccountStore.LAST_KEY);
        store.setAccount(null, AccountStore.LAST_KEY);
        registered("lastuser", "secret1");
        // guestuser now sits in the guest slot while lastuser holds the last slot, so the login
        // result shows which slot was read first.
        store.setAccount(guest, AccountStore.GUEST_KEY);
        Result result = new Result();
        restart(result);
        TestSupport.until(() -> result.succeeded);
        assertEquals("guestuser", result.success.getString("username"));
        // After a guest login the guest slot is emptied and that account becomes the last account.
        assertNull(store.getAccount(AccountStore.GUEST_KEY));
        assertEquals("guestuser", store.getAccount(AccountStore.LAST_KEY).username);
    }

    @Test
    public void twoBackPressesWithin600msCancelUnlessTheLoadingOverlayShows() throws Exception {
        registered("backuser", "secret1");
        // With the last slot empty, the login dialog stays open for the back-key presses.
        new AccountStore(activity).setAccount(null, AccountStore.LAST_KEY);
        Result result = new Result();
        LoginManager manager = restart(result);
        Dialog dialog = manager.loginDialog;
        // While the loading overlay shows, back presses are ignored, so these two presses do not
        // cancel even though they come close together.
        manager.showLoading("登录中...");
        pressBack(dialog);
        pressBack(dialog);
        manager.hideLoadingPanel();
        // After the overlay is hidden, this press and the next are over 700 ms apart, more than
        // the 600 ms window, so neither cancels.
        pressBack(dialog);
        Thread.sleep(700);
        pressBack(dialog);
        assertTrue(dialog.isShowing());
        assertFalse(result.cancelled);

        // This press comes within 600 ms of the previous one, so it cancels: the dialog closes and
        // Result records the cancel.
        pressBack(dialog);
        idle();
        assertTrue(result.cancelled);
        assertFalse(dialog.isShowing());
        assertFalse(manager.isLoggedIn());
        assertFalse(result.succeeded);
    }

    /**
     * Sends a full down/up pair because a Dialog handles back on key up after it has tracked the
     * matching key down.
     */
    static void pressBack(Dialog dialog) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void panelShowsItsTopLineAndGoesBackToTheDefaultHeight() throws Exception {
        LoginManager manager = login(new Result());
        // topLine is private, so reflection reads it.
        java.lang.reflect.Field field = LoginManager.class.getDeclaredField("topLine");
        field.setAccessible(true);
        View line = (View) field.get(manager);
        assertTrue(line.isShown());
        // adjustPage(null) resets the panel, and the line's parent must then be
        // PanelSize.PORTRAIT_HEIGHT dp converted to pixels.
        manager.adjustPage(null);
        assertEquals(ScreenUtil.dp2px(PanelSize.PORTRAIT_HEIGHT), ((View) line.getParent()).getLayoutParams().height);
    }

    @Test
    public void loginFromANewActivityBuildsItsPagesThere() throws Exception {
        Result result = new Result();
        LoginManager manager = login(result);
        assertTrue(manager.currentPage instanceof AccountPanel);
        manager.dismissDialog();
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        // Starting again after a dismiss must build the pages with the new Activity as their
        // context rather than reuse views from the first one.
        manager.start(next, result);
        idle();
        assertSame(next, manager.currentPage.getView().getContext());
    }
}

