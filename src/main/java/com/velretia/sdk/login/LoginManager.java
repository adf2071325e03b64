/*
 * Runs the SDK's login dialog on an Android Activity. A single shared instance builds a centered
 * panel inside a dialog and swaps login, registration, phone-binding, agreement and SMS pages with
 * sliding animations. It keeps a back stack by linking each newly shown page to the one it
 * replaced. login() throttles calls, then asks for phone-state permission. start() resets the
 * views, builds the dialog, and either auto-logs in with the stored guest or last account or shows
 * the login page. Requests carry a LoginRequest into LoginHttpCallback, which parses the reply
 * with LoginResponse and, on code 300, passes it to handleLoginResult to store the account and
 * notify the SdkListener.
 */
package com.velretia.sdk.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.Toast;

import com.velretia.sdk.SdkConfig;
import com.velretia.sdk.SdkConstants;
import com.velretia.sdk.SdkListener;
import com.velretia.sdk.XSDK;
import com.velretia.sdk.device.DeviceInfo;
import com.velretia.sdk.grant.GrantHelper;
import com.velretia.sdk.login.account.Account;
import com.velretia.sdk.login.account.AccountStore;
import com.velretia.sdk.login.account.BaseHttpCallback;
import com.velretia.sdk.login.account.LoginEnvironment;
import com.velretia.sdk.loading.AccountPanel;
import com.velretia.sdk.loading.AgreementPage;
import com.velretia.sdk.login.view.CodeState;
import com.velretia.sdk.loading.DataPanel;
import com.velretia.sdk.loading.ForgetPasswordPage;
import com.velretia.sdk.login.view.LoadingDialog;
import com.velretia.sdk.loading.LoadingView;
import com.velretia.sdk.loading.LoginPage;
import com.velretia.sdk.loading.LoginPanel;
import com.velretia.sdk.login.view.PanelSize;
import com.velretia.sdk.loading.PhoneBindPage;
import com.velretia.sdk.loading.PhoneCodePage;
import com.velretia.sdk.loading.ProgressPage;
import com.velretia.sdk.loading.SmsCodePage;
import com.velretia.sdk.stat.ActivityEventLogger;
import com.velretia.sdk.ui.TopLineView;
import com.velretia.sdk.ui.ScreenUtil;
import com.velretia.sdk.ui.dialog.BaseDialog;
import com.velretia.sdk.ui.dialog.DialogFactory;
import com.velretia.sdk.util.CryptoUtil;
import com.velretia.sdk.util.HttpClient;
import com.velretia.sdk.util.Logger;
import com.velretia.sdk.util.NetworkUtil;
import com.velretia.sdk.util.ToastUtil;
import com.velretia.sdk.xwan.DailyStore;
import com.velretia.sdk.xwan.FloatingView;
import com.velretia.sdk.xwan.RegistListener;
import com.velretia.sdk.xwan.StatReporter;
import com.velretia.xutils.b.b;
import com.velretia.xutils.c.b.c_2.a;
import com.velretia.xutils.c.e;
import com.velretia.xutils.c.f;

import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page fields, the dialog, the listener and the login state are all held on one instance, so
 * every caller shares one dialog and one current account.
 */
public class LoginManager {

    /**
     * Created lazily by getInstance(). No other code here assigns it, so once set it is never
     * replaced.
     */
    private static LoginManager instance = null;
    /**
     * When this equals the logged-in username, or for action 10 the account's bound phone,
     * handleLoginResult copies boundValue onto the account through setBoundValue.
     */
    String boundUsername;
    String boundValue;
    private Context appContext = null;
    /**
     * Stamped by start(). login() ignores any call made less than 1500 ms after this time.
     */
    private long lastStartTime = 0;
    /**
     * Zeroed on each reset().
     */
    long lastBackPressTime = 0;

    /**
     * Assigned in start() after reset() has nulled it. It receives onSuccess with the account
     * bundle from handleLoginResult and onLoginSuccess, and onFailure from LoginHttpCallback.
     */
    SdkListener sdkListener = null;

    /**
     * Built by initDialog() and set to null by dismissDialog(). After a dismiss, showLoginDialog()
     * does nothing until init() builds a new dialog.
     */
    Dialog loginDialog = null;
    /**
     * The Activity last passed to start(). start() compares the next Activity with it to decide
     * whether cached pages must be dropped.
     */
    Context context = null;

    /**
     * Fixed-size centered panel. It holds topLine, contentContainer and overlayFrame, stacked in
     * that order.
     */
    private FrameLayout panelFrame = null;
    private ViewGroup rootView = null;
    /**
     * Sits above contentContainer inside panelFrame and holds the loading view. Its visibility is
     * what isPanelShown() reports.
     */
    private FrameLayout overlayFrame = null;
    /**
     * Parent of every page view. switchViewAnimated and isChildAttached do nothing, or fail, while
     * it is null, as they are after reset().
     */
    FrameLayout contentContainer = null;

    /**
     * Top of the back stack. showPage() links the new page to this one through setPrevious, and
     * goBack() pops to getPrevious().
     */
    LoginPage currentPage = null;
    PhoneCodePage phoneCodePage = null;
    /**
     * A second PhoneCodePage in register mode. adjustPanelHeight gives it 50 dp more height than
     * the other pages.
     */
    PhoneCodePage policyPage = null;
    private AgreementPage agreementPage = null;
    PhoneBindPage phoneBindPage = null;
    private AccountPanel passwordLoginPage = null;
    private LoginPanel quickLoginPage = null;
    private DataPanel phoneRegPage = null;
    ForgetPasswordPage forgetPage = null;
    private SmsCodePage smsCodePage = null;
    private LoadingView loadingPage = null;
    private ProgressPage progressPage = null;
    private LoadingDialog loadingDialog = null;
    private TopLineView topLine = null;
    private DeviceInfo deviceInfo = null;

    /**
     * Set by handleLoginResult and cleared by logout(). It survives reset(), so isLoggedIn() stays
     * true across repeated starts.
     */
    Account currentAccount = null;

    AccountStore accountStore = null;
    /**
     * Cache filled by getAccounts(). It is reread from the store only after accountsLoaded is set
     * back to false, which reset() and handleLoginResult both do.
     */
    ArrayList accountList = null;

    /**
     * While true, handleLoginResult ignores results and isLoggedIn() reports false. reset() clears
     * it.
     */
    boolean cancelled = false;

    /**
     * Holds at most one error dialog. showErrorDialog() closes any open one before creating a new
     * one, and dismissPopup() releases and drops it.
     */
    BaseDialog popupDialog = null;

    private GradientDrawable roundBackground;

    /**
     * Volatile because pause and resume may be called from outside the login flow.
     * showLoadingIfNeeded() restores the tip only while this is false.
     */
    volatile boolean tipDismissed = false;

    /**
     * A single back handler shared by every page. Each page sets an Integer tag on its back button
     * before the handler is attached.
     */
    private View.OnClickListener clickListener = new BackClickListener(this);

    /**
     * These page listeners are created once per manager and reused whenever a page is rebuilt, so
     * rebuilding a page never needs a new listener.
     */
    private LoginPanel.Listener quickLoginListener = new LoginPanelListener(this);

    private AccountPanel.Listener passwordLoginListener = new AccountPanelListener(this);

    private PhoneBindPage.Listener phoneBindListener = new PhonePanelListener(this);

    private DataPanel.Listener phoneRegListener = new LoginDataListener(this);

    private AgreementPage.Listener agreementListener = new AccountFormListener(this);

    private PhoneCodePage.Listener phoneCodeListener = new LoginFormListener(this);

    private ForgetPasswordPage.Listener forgetListener = new PhoneFormListener(this);

    private SmsCodePage.Listener smsListener = new SmsCodeListener(this);

    /**
     * False forces the next getAccounts() to reread the store.
     */
    boolean accountsLoaded = false;
    private boolean pendingFlag = false;

    private LoginConstants helper = null;

    /**
     * Set by switchViewAnimated while a slide runs. reset() clears it so a new start is never
     * blocked by an animation from a dismissed dialog.
     */
    boolean animating = false;

    // Whether the welcome tip may be shown; toggled by pauseLogin()/resumeLogin().
    private volatile boolean tipsEnabled = true;

    /**
     * Told the suid and username after actions 4, 6 and 2, which handleLoginResult counts as
     * registrations.
     */
    private RegistListener registListener;

    /**
     * Private so that getInstance() is the only way to obtain the manager.
     */
    private LoginManager() {
    }

    /**
     * Hides the tip without closing it, so that showLoadingIfNeeded() can bring back the same
     * dialog later. pauseLogin() uses this.
     */
    private void hideLoadingIfNeeded() {
        if (loadingDialog != null && !loadingDialog.isClosed())
            loadingDialog.hideTemporarily();
    }

    /**
     * Copies nine string fields of the account under fixed keys. These keys are what
     * SdkListener.onSuccess receives. The account must be non-null, because every field is read
     * directly.
     */
    public static Bundle accountToBundle(Account account) {
        Bundle bundle = new Bundle();
        bundle.putString("access_token", account.accessToken);
        bundle.putString("expires_in", account.expiresIn);
        bundle.putString("suid", account.suid);
        bundle.putString("username", account.username);
        bundle.putString("timestamp", account.timestamp);
        bundle.putString("signStr", account.signStr);
        bundle.putString("targetServerId", account.targetServerId);
        bundle.putString("comeFrom", account.comeFrom);
        bundle.putString("verifyToken", account.verifyToken);
        return bundle;
    }

    /**
     * Double-checked locking: the fast path skips the lock once the instance exists, and the
     * second check inside the lock stops two threads from each creating one.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the token in a private preferences file. getStoredToken() reads the same file and key
     * back, with "" as the default. A null context writes nothing.
     */
    private void saveToken(Context context, String token) {
        if (context == null) return;
        context.getSharedPreferences(SdkConstants.uidFile, Context.MODE_PRIVATE)
                .edit().putString(SdkConstants.uidKey, token).apply();
    }

    /**
     * currentAccount must already be set, because the welcome tip and the binding prompt read its
     * username and bindPhone. The dialog is dismissed before the listener is told, so the listener
     * sees the login UI already gone.
     */
    void onLoginSuccess(Bundle bundle) {
        dismissDialog();
        sdkListener.onSuccess(bundle);
        ActivityEventLogger.log(context, 1);

        showWelcome(currentAccount.username);

        if (context instanceof Activity && !XSDK.isHideXwan()) {
            try {
                // Exceptions from the floating view are swallowed, so a failure there cannot undo
                // a login that has already been reported.
                FloatingView.getInstance((Activity) context).show();
            } catch (Exception e) {
            }
        }

        // An empty bindPhone, the text "0" or the text "null" all count as no bound phone. The
        // prompt is also skipped when DailyStore reports this username as already saved today.
        if (!DailyStore.isSavedToday(context, currentAccount.username)
                && (TextUtils.isEmpty(currentAccount.bindPhone)
                || currentAccount.bindPhone.equals("0")
                || currentAccount.bindPhone.equals("null"))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示");
            builder.setMessage("为了你的帐号安全，请绑定手机号。未绑定手机号的帐号如有遗失，后果自负。");
            builder.setPositiveButton("绑定手机号", new OpenAccountWebListener(this));
            builder.setNegativeButton("取消", new DismissDialogListener(this));
            builder.show();
        }
    }

    /**
     * Appends n random decimal digits as text, so leading zeros are kept. For n = 3 the result
     * could be "042". For n of zero or less the result is "".
     */
    String randomDigits(int n) {
        Random rand = new Random();
        String tag = "";
        for (int i = 0; i < n; i++) {
            tag += String.valueOf(rand.nextInt(10));
        }
        return tag;
    }

    /**
     * Forward navigation always animates. Only goBack() can ask for an unanimated switch.
     */
    private void switchView(View fromView, View toView, boolean isGoBack) {
        switchViewAnimated(fromView, toView, isGoBack, true);
    }

    /**
     * Handles three cases: only an incoming view, only an outgoing view, or both. Only the last
     * case animates or touches the animating flag.
     */
    private void switchViewAnimated(final View fromView, final View toView, final boolean isGoBack, final boolean animated) {
        if (toView == null && fromView == null) {
            return;
        }
        if (contentContainer == null) {
            return;
        }
        // With no outgoing view there is nothing to slide against. The incoming view is attached
        // if needed, made visible, and ShowViewThread is posted to run on the container's message
        // queue.
        if (toView != null && fromView == null) {
            if (!isChildAttached(toView)) {
                contentContainer.addView(toView);
            }

            toView.setVisibility(View.VISIBLE);
            contentContainer.post(new ShowViewThread(this, toView));
            return;
        }
        int duration;
        // With no incoming view, the outgoing view is still attached and shown, and ApplyTagThread
        // is posted for it. The flag is never set on this path, so no later callback has to clear
        // it.
        if (toView == null && fromView != null) {
            if (!isChildAttached(fromView)) {
                contentContainer.addView(fromView);
            }

            fromView.setVisibility(View.VISIBLE);
            contentContainer.post(new ApplyTagThread(this, fromView));
            return;
        }

        // While animating is set, showPage() and goBack() do nothing. Only the unanimated branch
        // clears it here; otherwise the outgoing animation's listener receives both views and
        // clears it through postShowPage().
        animating = true;
        // Indices 0 and 1 hold the start and end X of the outgoing view. Indices 2 and 3 hold the
        // same for the incoming view.
        int[] offsets = new int[4];
        if (isGoBack) {
            offsets[0] = 0;
            offsets[1] = 1;
            offsets[2] = -1;
            offsets[3] = 0;
        } else {
            offsets[0] = 0;
            offsets[1] = -1;
            offsets[2] = 1;
            offsets[3] = 0;
        }
        // Offsets are in view widths. Going forward, the old page moves from 0 to -1 (out to the
        // left) while the new one moves from 1 to 0 (in from the right). Going back mirrors both.
        TranslateAnimation fromAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, offsets[0], Animation.RELATIVE_TO_SELF, offsets[1], Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        // Both animations use 250 ms with a linear interpolator, so the two views move in lockstep
        // and stay edge to edge.
        fromAnimation.setDuration(duration = 250);
        fromAnimation.setRepeatCount(0);
        fromAnimation.setInterpolator(new LinearInterpolator());
        TranslateAnimation toAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, offsets[2], Animation.RELATIVE_TO_SELF, offsets[3], Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        toAnimation.setDuration(duration);
        toAnimation.setRepeatCount(0);
        toAnimation.setInterpolator(new LinearInterpolator());
        // The end listener goes only on the outgoing animation. Both animations share one
        // duration, so a single callback marks the end of the whole switch.
        fromAnimation.setAnimationListener(new AnimationEndListener(this, fromView, toView));

        // Both views must be children before startAnimation, or the animation never runs. The
        // attached check also avoids adding a view twice, which addView refuses for a view that
        // already has a parent.
        if (!isChildAttached(fromView)) {
            contentContainer.addView(fromView);
        }
        if (!isChildAttached(toView)) {
            contentContainer.addView(toView);
        }

        // Cancels any slide still running from an earlier switch before the new animations start.
        fromView.clearAnimation();
        toView.clearAnimation();

        if (animated) {
            fromView.startAnimation(fromAnimation);
            toView.startAnimation(toAnimation);
        } else {
            animating = false;
        }
        // When animated, the outgoing view must stay visible so its slide-out can be seen. When
        // not animated, it is hidden at once.
        fromView.setVisibility(animated ? View.VISIBLE : View.GONE);
        toView.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the field's window token, so the field must be attached to a window when this is
     * called.
     */
    void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * The action picks the path: 4 registers, 10 logs in by phone, and every other action uses the
     * OAuth login path. Actions 11 and 1 are sent through HttpClient with the relative path. All
     * other actions are sent through the xutils client with the full URL built from gameApiUrl.
     * For example, action 4 with encryption on goes to gameApiUrl + oauthRegPath, with the
     * encrypted password and "encrypted" set to "1".
     */
    void requestLogin(LoginRequest request) {
        Logger.log("login", "tag action: " + request.action);
        String uri = SdkConstants.oauthLoginPath;
        e params = new e();
        if (request.action == 4) {
            uri = SdkConstants.oauthRegPath;
        } else if (request.action == 10) {
            uri = SdkConstants.phoneLoginPath;
        }

        String encryptedPassword = null;
        boolean useEncrypt = SdkConfig.encryptPassword;
        // Only actions 11, 1 and 4 encrypt the password. If encrypt returns empty text, useEncrypt
        // drops to false and the plain password is sent with "encrypted" set to "0".
        if ((request.action == 11 || request.action == 1 || request.action == 4) && useEncrypt) {
            encryptedPassword = CryptoUtil.encrypt(request.credential, CryptoUtil.KEY);
            Logger.log("login", "useEncrypt");
            if (TextUtils.isEmpty(encryptedPassword)) {
                useEncrypt = false;
            }
        }
        if(request.action == 11 || request.action == 1){
            params.b("user",request.account);
            if (useEncrypt) {
                params.b("pwd", NetworkUtil.encode(encryptedPassword));
                params.b("encrypted", "1");
            } else {
                params.b("pwd", NetworkUtil.encode(request.credential));
                params.b("encrypted", "0");
            }
            params.a("redirect_uri", SdkConstants.gameApiUrlTertiary);
            // The callback receives a copy. The copy carries action, account, credential,
            // verifyPhone and phonePassword, but not smsCode or phone.
            LoginRequest loginRequest = new LoginRequest(request);
            deviceInfo.fillParams(params);
            new HttpClient().request(context, uri, a.POST, params, new LoginHttpCallback(loginRequest));
            return;
        }
        params.a("redirect_uri", SdkConstants.gameApiUrlTertiary);
        // Action 10 sends the phone, the SMS code held in credential, and phonePassword. It sends
        // no "encrypted" flag.
        if (request.action == 10) {
            params.b("phone", request.account);
            params.b("code", request.credential);
            params.b("pwd", request.phonePassword);
        } else {
            params.b("user", request.account);
            if (useEncrypt) {
                params.b("pwd", NetworkUtil.encode(encryptedPassword));
                params.b("encrypted", "1");
            } else {
                params.b("pwd", NetworkUtil.encode(request.credential));
                params.b("encrypted", "0");
            }
        }
        deviceInfo.fillParams(params);
        LoginRequest loginRequest = new LoginRequest(request);
        com.velretia.xutils.a_2 http = new com.velretia.xutils.a_2();
        http.a(30000);
        http.b(30000);
        http.a(100L);
        String url = SdkConstants.gameApiUrl + uri;
        http.a(a.POST, url, params, new LoginHttpCallback(loginRequest));
    }

    /**
     * Auto login shows only the floating tip, with the panel's top line hidden. A manual retry
     * shows the in-panel loading overlay instead. The stored autoStr is sent with returnType "1".
     * The full URL is built here and handed to AutoLoginCallback together with the account.
     */
    void autoLoginWithAccount(Account account, boolean isAutoLogin) {
        if (isAutoLogin) {
            hideTopLine();
            showLoginTip(account.username);
        } else {
            showLoading("登录中...");
        }
        String uri = SdkConstants.autoLoginPath;
        String url = SdkConstants.gameApiUrl + uri;
        e params = new e();
        params.a("autoStr", account.autoStr);
        params.a("returnType", "1");
        new HttpClient().request(context, uri, a.GET, params, new AutoLoginCallback(this, isAutoLogin, account, url));
    }

    /**
     * An auto login has no page to return to, so every page is cleared. A manual attempt only
     * hides the overlay. Any open popup is released and closed first, so at most one error dialog
     * is on screen.
     */
    void showErrorDialog(Account account, boolean isAutoLogin, int seconds, String url) {
        if (isAutoLogin) {
            hideAllPages();
        } else {
            hideLoadingPanel();
        }
        if (popupDialog != null && popupDialog.isOpen()) {
            popupDialog.release();
            popupDialog.close();
            popupDialog = null;
        }
        popupDialog = new LoginErrorDialog(this, context, seconds, url, account, isAutoLogin);
        popupDialog.open();
    }

    /**
     * A blank message is replaced by a default network message. The account is removed only when
     * the network is up and reset is set, so a failure while offline keeps the stored account. A
     * failed auto login falls back to the login page.
     */
    void onLoginFailure(Account account, boolean isAutoLogin, boolean reset, String message) {
        if (message == null || message.trim().length() <= 0) {
            message = "登录取消！您的网络不给力哦，请重新打开网络或更换其他网络试试！";
        }
        boolean netOk = NetworkUtil.isNetworkAvailable(context);
        if (netOk && reset) {
            removeAccount(account);
        }
        ToastUtil.show(context, message, 1);
        if (isAutoLogin) {
            showLoginPage();
        }
        // After a removal, the phone page's password is cleared and focus moves off the account
        // field. FocusRequestThread is posted after 360 ms to refocus the page.
        if (netOk && reset && phoneCodePage != null) {
            phoneCodePage.passwordInput.editText.setText("");
            phoneCodePage.accountInput.editText.clearFocus();
            phoneCodePage.refreshView();
            phoneCodePage.passwordInput.editText.postDelayed(new FocusRequestThread(this), 360);
        }
    }

    // The registration page needs more room than the other pages.
    private void adjustPanelHeight(LoginPage page) {
        // Only the height changes. For example, in landscape the policy page gets LANDSCAPE_HEIGHT
        // + 50 dp converted through dp2px, while every other page, or null, gets LANDSCAPE_HEIGHT.
        ViewGroup.LayoutParams layoutParams;
        int height;
        int baseHeight = ScreenUtil.screenWidth > ScreenUtil.screenHeight ? PanelSize.LANDSCAPE_HEIGHT : PanelSize.PORTRAIT_HEIGHT;
        if (page != null && page == policyPage) {
            layoutParams = panelFrame.getLayoutParams();
            height = baseHeight + 50;
        } else {
            layoutParams = panelFrame.getLayoutParams();
            height = baseHeight;
        }
        layoutParams.height = ScreenUtil.dp2px(height);
    }

    /**
     * Follows the same tip-or-overlay choice as autoLoginWithAccount, but fetches the given URL
     * directly with a GET. LoggingLoginCallback receives the URL and the account.
     */
    void loginByUrl(String url, Account account, boolean isAutoLogin) {
        if (isAutoLogin) {
            hideTopLine();
            showLoginTip(account.username);
        } else {
            showLoading("登录中...");
        }
        com.velretia.xutils.a_2 http = new com.velretia.xutils.a_2();
        http.b(10000);
        http.a(5000);
        http.c(0);
        http.a(a.GET, url, new LoggingLoginCallback(this, isAutoLogin, account, url));
    }

    /**
     * The panel is built once, with its back button hidden, and is refilled with the name,
     * password and success bundle on every call.
     */
    private void showPhoneVerify(String name, String pwd, Bundle bundle) {
        if (phoneRegPage == null) {
            phoneRegPage = new DataPanel(context);
            phoneRegPage.setListener(phoneRegListener);
            phoneRegPage.backButton.setVisibility(View.GONE);
        }
        phoneRegPage.setData(name, pwd, bundle);
        showPage(phoneRegPage);
    }

    /**
     * Reuses the SMS page across calls and resets its step and message each time. The code field
     * is cleared only when clear is set, so a resend can keep what was typed.
     */
    void showSmsCode(String phone, boolean clear) {
        if (smsCodePage == null) {
            smsCodePage = new SmsCodePage(context, smsListener);
            smsCodePage.backButton.setOnClickListener(clickListener);
            smsCodePage.backButton.setTag(Integer.valueOf(6));
        }
        smsCodePage.setAccount(phone);
        smsCodePage.setStep(2);
        smsCodePage.setMessage("已向您手机发送短信验证码，请查收");
        if (clear) {
            smsCodePage.codeInput.editText.setText("");
        }
        // Showing the page that is already current would make it its own previous page through
        // setPrevious, and goBack() would then loop on it.
        if (currentPage != smsCodePage) {
            showPage(smsCodePage);
        }
    }

    /**
     * flag controls the back button: it is visible when this page is reached from another page,
     * and hidden when it is the first page shown.
     */
    void showPhoneLogin(boolean flag) {
        ScreenUtil.init(context);
        if (passwordLoginPage == null) {
            passwordLoginPage = new AccountPanel(context);
            passwordLoginPage.backButton.setVisibility(View.VISIBLE);
            passwordLoginPage.setListener(passwordLoginListener);
            passwordLoginPage.backButton.setOnClickListener(clickListener);
        }
        if (flag) {
            passwordLoginPage.backButton.setVisibility(View.VISIBLE);
        } else {
            passwordLoginPage.backButton.setVisibility(View.GONE);
        }
        showPage(passwordLoginPage);
    }

    /**
     * Compares by identity against each child. contentContainer must be non-null when this is
     * called.
     */
    private boolean isChildAttached(View view) {
        for (int i = 0; i < contentContainer.getChildCount(); i++) {
            if (view == contentContainer.getChildAt(i)) return true;
        }
        return false;
    }

    /**
     * Case-insensitive check for "<html" or "html>". For example, "<HTML><body>" returns true.
     * Empty or null text returns false.
     */
    public static boolean isHtmlPage(String content) {
        if (!TextUtils.isEmpty(content)) {
            String lowerCase = content.toLowerCase();
            if (lowerCase.contains("<html") || lowerCase.contains("html>")) return true;
        }
        return false;
    }

    /**
     * Types 1 and 3 accept any text of three or more characters. Other types need 3 to 20 ASCII
     * letters or digits. For example, "abc!" passes type 1 but fails type 2, and a 21-character
     * name fails type 2.
     */
    boolean checkInput(String value, int type) {
        if (type == 1 || type == 3) {
            if (TextUtils.isEmpty(value) || value.length() < 3) {
                return false;
            }
            return true;
        }
        return Pattern.matches("^[0-9a-zA-Z]{3,20}", value);
    }

    /**
     * The guest slot takes priority over the last-login slot, so a stored guest account is always
     * chosen for auto login first.
     */
    private Account getLastAccount(Context context) {
        Account account = accountStore.getAccount(AccountStore.GUEST_KEY);
        if (account != null) return account;
        return accountStore.getAccount(AccountStore.LAST_KEY);
    }

    /**
     * Asks only for READ_PHONE_STATE. PhonePermissionCallback receives the Activity and listener
     * to continue the flow.
     */
    private void requestPhonePermission(Activity activity, SdkListener listener) {
        new GrantHelper()
                .requestPermissions(activity, new String[]{"android.permission.READ_PHONE_STATE"},
                        new PhonePermissionCallback(this, activity, listener));
    }

    /**
     * Registers through the fixed "oauth2/phone_reg" path with phone, SMS code, name, password,
     * the encrypted flag and the device IMEI as "did". Unlike requestLogin, the callback receives
     * the request itself, with smsCode and phone still set.
     */
    void requestRegister(LoginRequest request) {
        String password = request.credential;
        boolean useEncrypt = SdkConfig.encryptPassword;
        if (useEncrypt) {
            String encryptedPassword = CryptoUtil.encrypt(password, CryptoUtil.KEY);
            // The encrypted password replaces the plain one only when encrypt returns non-empty
            // text; otherwise the plain one is sent with "encrypted" = "0".
            if (!TextUtils.isEmpty(encryptedPassword)) {
                password = encryptedPassword;
            } else {
                useEncrypt = false;
            }
        }
        e params = new e();
        params.b("phone", request.phone);
        params.b("code", request.smsCode);
        params.b("name", request.account);
        params.b("pwd", NetworkUtil.encode(password));
        params.b("encrypted", useEncrypt ? "1" : "0");
        params.b("response_type", "token");
        params.b("display", "mobile");
        params.b("did", deviceInfo.imei);
        new HttpClient().request(context, "oauth2/phone_reg", a.POST, params, new LoginHttpCallback(request));
    }

    /**
     * The last-login slot is cleared only when its suid matches the account's suid, ignoring case.
     * The account is then removed from the stored list. A null account does nothing.
     */
    void removeAccount(Account account) {
        if (account == null) return;
        if (accountStore != null) {
            Account lastAccount = accountStore.getAccount(AccountStore.LAST_KEY);
            if (lastAccount != null && account.suid != null
                    && account.suid.equalsIgnoreCase(lastAccount.suid)) {
                accountStore.setAccount(null, AccountStore.LAST_KEY);
            }
            accountStore.removeAccount(account);
        }
    }

    /**
     * Does nothing while a slide is running, so a second tap cannot start an overlapping switch.
     * The new page records the old one as its previous page, which is the link goBack() follows.
     * For example, from the quick-login page, showPhoneBind() makes quick login the bind page's
     * previous page.
     */
    private void showPage(LoginPage page) {
        if (animating) {
            return;
        }
        showTopLine();
        LoginPage previous = currentPage;
        switchView(previous == null ? null : previous.getView(), page != null ? page.getView() : null, false);
        if (page != null) {
            page.setPrevious(previous);
            adjustPanelHeight(page);
        }
        currentPage = page;
    }

    /**
     * Shows the tip through showLoadingTip, which may be suppressed by configuration.
     */
    private void showLoginTip(String username) {
        showLoadingTip(username);
        ScreenUtil.init(context);
        // tipDismissed returns to false so showLoadingIfNeeded() may restore this tip after a pause.
        tipDismissed = false;
    }

    private void showTip(String message, int duration) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(context, message, duration);
        }
    }

    /**
     * Returns true while animating, which reports the back press as consumed without moving.
     * Otherwise it pops to the previous page without linking it again, and resizes the panel for
     * that page. It returns false once the stack is empty.
     */
    private boolean goBack(boolean animate) {
        hideKeyboardOnPhone();
        if (animating) {
            return true;
        }
        LoginPage targetPage = null;
        if (currentPage == null) {
            targetPage = null;
        } else {
            targetPage = currentPage.getPrevious();
        }
        LoginPage leavingPage = currentPage;
        if (interceptBack(targetPage)) return true;
        switchViewAnimated(leavingPage == null ? null : leavingPage.getView(),
                targetPage == null ? null : targetPage.getView(), true, animate);
        currentPage = targetPage;
        adjustPage(currentPage);
        return currentPage != null;
    }

    /**
     * The order matters. The old dialog is dismissed before reset() nulls the views it holds. The
     * listener is assigned after reset(), because reset() clears sdkListener. The page fields are
     * dropped before init(), so the show methods rebuild them on the new Activity.
     */
    final void start(Activity activity, SdkListener listener) {
        lastStartTime = System.currentTimeMillis();
        dismissDialog();
        reset();
        sdkListener = listener;
        // Pages built on an earlier Activity are dropped, so they neither keep it alive nor show in
        // the new dialog.
        if (context != activity) {
            agreementPage = null;
            phoneBindPage = null;
            passwordLoginPage = null;
            quickLoginPage = null;
            phoneRegPage = null;
            forgetPage = null;
            smsCodePage = null;
        }
        init(activity);
        autoLoginOrShowLogin();
    }

    /**
     * context is assigned first because every later step builds with it. initViews must run before
     * setContentView, because it creates rootView.
     */
    private void init(Context context) {
        this.context = context;
        appContext = context.getApplicationContext();
        ScreenUtil.init(context);
        com.velretia.xutils.c.a_2.a(1L);
        com.velretia.xutils.a_2.a_4.a(a.GET, false);
        com.velretia.xutils.a_2.a_4.a(a.POST, false);
        LoginEnvironment.init(context);
        deviceInfo = DeviceInfo.getInstance(context);
        accountStore = new AccountStore(context);
        initDialog(context);
        initViews(context);
        loginDialog.setContentView(rootView);

        // The root view gets its own click listener.
        rootView.setOnClickListener(new ButtonClickListener(this));
    }

    /**
     * FocusInputThread runs after a 100 ms delay. Nothing is posted without a page or container.
     */
    void postShowPage(LoginPage page) {
        if (page != null && contentContainer != null) {
            contentContainer.postDelayed(new FocusInputThread(this, page), 100);
        }
    }

    /**
     * Portrait titles longer than 10 characters are cut. For example, a 13-character name becomes
     * its first 10 characters plus "...", and only those 13 characters are colored. Any earlier
     * tip is cancelled before a new LoadingDialog is built on the application context.
     */
    private void showLoadingTip(String title) {
        if (SdkConfig.hideLoginTips) {
            return;
        }
        if (TextUtils.isEmpty(title)) {
            title = "请稍候";
        }
        if (!ScreenUtil.isLandscape() && title.length() > 10) {
            title = title.substring(0, 10) + "...";
        }
        String text = title + "，正在登录";
        SpannableString ss = new SpannableString(text);
        // Highlight the account name only.
        ss.setSpan(new ForegroundColorSpan(-34816), 0, title.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        ScreenUtil.init(context);
        loadingDialog = new LoadingDialog(appContext, ss);
        loadingDialog.show();
    }

    /**
     * The dialog can be cancelled with back through ExitOnDoubleBackListener, but not by touching
     * outside it. DialogDismissHandler runs on every dismiss.
     */
    private void initDialog(Context context) {
        loginDialog = DialogFactory.create(context, new ExitOnDoubleBackListener(this));
        loginDialog.setCancelable(true);
        loginDialog.setCanceledOnTouchOutside(false);
        loginDialog.setOnDismissListener(new DialogDismissHandler(this));
        loginDialog.getWindow().setWindowAnimations(0);
    }

    /**
     * Shows the loading view and the overlay above the current page. It does nothing while the
     * views are null after reset().
     */
    void showLoading(String tip) {
        if (loadingPage != null) {
            loadingPage.show(tip);
        }
        if (overlayFrame != null) {
            overlayFrame.setVisibility(View.VISIBLE);
        }
    }

    private boolean interceptBack(LoginPage page) {
        return false;
    }

    /**
     * Layering from the outside in: rootView, a frame sized to the screen with its longer side as
     * width, then the fixed-size panel, which holds the pages and the overlay. For example, in
     * landscape on a 1920x1080 screen the frame is 1920x1080, and in portrait on the same device
     * it is also 1920x1080.
     */
    private void initViews(Context context) {
        rootView = new FullScreenLayout(this, context);
        LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootView.setBackgroundColor(Color.TRANSPARENT);
        rootView.setLayoutParams(rootParams);

        panelFrame = new FrameLayout(context);
        LayoutParams panelParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        panelParams.gravity = Gravity.CENTER;
        if (ScreenUtil.screenWidth > ScreenUtil.screenHeight) {
            panelParams.width = ScreenUtil.dp2px(PanelSize.LANDSCAPE_WIDTH);
            panelParams.height = ScreenUtil.dp2px(PanelSize.LANDSCAPE_HEIGHT);
        } else {
            panelParams.width = ScreenUtil.dp2px(PanelSize.PORTRAIT_WIDTH);
            panelParams.height = ScreenUtil.dp2px(PanelSize.PORTRAIT_HEIGHT);
            // In portrait the panel width is capped at the screen width minus 20 dp, so the panel
            // keeps a margin on narrow phones.
            if (panelParams.width > ScreenUtil.screenWidth - ScreenUtil.dp2px(20.0f)) {
                panelParams.width = ScreenUtil.screenWidth - ScreenUtil.dp2px(20.0f);
            }
        }
        panelFrame.setLayoutParams(panelParams);

        // The top line is added to the panel before the page container and the overlay.
        // FrameLayout draws children in the order they were added, so the pages draw over it.
        showTopLine();

        overlayFrame = new FrameLayout(context);
        overlayFrame.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        contentContainer = new FrameLayout(context);
        contentContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        panelFrame.addView(contentContainer);
        panelFrame.addView(overlayFrame);

        FrameLayout containerFrame = new FrameLayout(context);
        LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        containerParams.gravity = Gravity.CENTER;
        int temp;
        if (ScreenUtil.screenWidth > ScreenUtil.screenHeight) {
            containerParams.width = ScreenUtil.screenWidth;
            temp = ScreenUtil.screenHeight;
        } else {
            containerParams.width = ScreenUtil.screenHeight;
            temp = ScreenUtil.screenWidth;
        }
        containerParams.height = temp;
        containerFrame.setLayoutParams(containerParams);
        containerFrame.addView(panelFrame);
        rootView.addView(containerFrame);

        // The loading view is created once per init and kept in the overlay. The overlay starts
        // hidden until showLoading().
        loadingPage = new LoadingView(context);
        overlayFrame.addView(loadingPage.getView());
        contentContainer.removeAllViews();
        overlayFrame.setVisibility(View.GONE);
    }

    /**
     * A null page gets the default height.
     */
    void adjustPage(LoginPage page) {
        adjustPanelHeight(page);
    }

    /**
     * Every call clears and refreshes the page and sets the account, so stale input never carries
     * over between visits.
     */
    void showPhoneCodePage(String phone) {
        if (phoneCodePage == null) {
            phoneCodePage = new PhoneCodePage(context);
            phoneCodePage.backButton.setOnClickListener(clickListener);
            phoneCodePage.backButton.setTag(Integer.valueOf(1));
            phoneCodePage.backButton.setVisibility(View.VISIBLE);
            phoneCodePage.setListener(phoneCodeListener);
        }
        phoneCodePage.clear();
        phoneCodePage.refresh(true);
        phoneCodePage.setAccount(phone);
        showPage(phoneCodePage);
    }

    /**
     * Needs 6 to 20 ASCII letters or digits. For example, "abc12" fails and "abc123" passes.
     */
    final boolean isPasswordValid(String password) {
        return Pattern.matches("^[0-9a-zA-Z]{6,20}", password);
    }

    /**
     * Needs exactly 11 digits starting with 1. For example, "1" followed by ten digits passes,
     * while a 10-digit number or one starting with 2 fails.
     */
    final boolean isPhoneValid(String tel) {
        Pattern pattern = Pattern.compile("^1\\d{10}$");
        Matcher matcher = pattern.matcher(tel);
        if (matcher.matches()) return true;
        return false;
    }

    /**
     * Checks only the length: any six characters pass.
     */
    final boolean isSmsCodeValid(String code) {
        return code.length() == 6;
    }

    /**
     * Auto login needs a stored account with a non-empty autoStr. Otherwise the login page is
     * shown.
     */
    private void autoLoginOrShowLogin() {
        Account account = getLastAccount(context);
        if (account != null && !TextUtils.isEmpty(account.autoStr)) {
            autoLoginWithAccount(account, true);
        } else {
            showLoginPage();
        }
    }

    final void showToastMessage(String message) {
        if (!TextUtils.isEmpty(message))
            ToastUtil.show(context, message);
    }

    /**
     * Does nothing when the dialog is null, as after dismissDialog(), or already showing, so
     * repeated calls never show it twice.
     */
    private void showLoginDialog() {
        if (loginDialog == null || loginDialog.isShowing()) return;
        loginDialog.show();
    }

    /**
     * The page is built once. Each call clears its inputs, including the code field, and sets the
     * phone before it is shown.
     */
    final void showPhoneBind(String phone) {
        ScreenUtil.init(context);
        if (phoneBindPage == null) {
            phoneBindPage = new PhoneBindPage(context);
            phoneBindPage.backButton.setOnClickListener(clickListener);
            phoneBindPage.backButton.setTag(Integer.valueOf(4));
            phoneBindPage.setListener(phoneBindListener);
            phoneBindPage.backButton.setVisibility(View.VISIBLE);
        }
        phoneBindPage.clearInput();
        phoneBindPage.refresh(true);
        phoneBindPage.codeInput.editText.setText("");
        phoneBindPage.setAccount(phone);
        showPage(phoneBindPage);
    }

    final void reset() {
        if (contentContainer != null) {
            contentContainer.removeAllViews();
        }
        // Only these page fields are cleared; the other pages are kept and reused by their show
        // methods while the Activity stays the same (start() drops them for a new one).
        // currentAccount and accountStore survive, so login state carries across starts.
        panelFrame = null;
        rootView = null;
        overlayFrame = null;
        contentContainer = null;
        currentPage = null;
        phoneCodePage = null;
        policyPage = null;
        progressPage = null;
        loadingPage = null;
        topLine = null;
        sdkListener = null;
        lastBackPressTime = 0;
        accountList = null;
        accountsLoaded = false;
        cancelled = false;
        animating = false;
    }

    /**
     * While the bind page's code is counting down or already sent, a non-null phone only refreshes
     * that page, and no new code is requested. With a null phone the page is dropped and the
     * request goes out with action "login".
     */
    final void requestPhoneCode(String phone) {
        if (phoneBindPage != null
                && (phoneBindPage.codeInput.getState() == CodeState.COUNTDOWN
                || phoneBindPage.codeInput.getState() == CodeState.SENT)) {
            if (phone != null) {
                phoneBindPage.refreshView();
                return;
            }
            phoneBindPage = null;
        }
        showLoading("验证中...");
        e params = new e();
        params.a("phone", phone);
        params.a("action", "login");
        new HttpClient().request(context, "oauth2/phone_code", a.GET,
                params, new SmsSendCallback(this));
    }

    /**
     * The top line and the rounded background are created once per panel and shown together.
     * hideTopLine() removes both. Without a panel, as after reset(), nothing happens.
     */
    private void showTopLine() {
        if (panelFrame == null) {
            return;
        }
        if (topLine == null) {
            int radius = ScreenUtil.dp2px(15.0f);
            roundBackground = new GradientDrawable(
                    Orientation.TOP_BOTTOM, new int[]{-1, -1});
            roundBackground.setCornerRadius(radius);
            topLine = new TopLineView(context);
            topLine.setRadius(radius);
            topLine.setLineColor(-34816);
            LayoutParams topParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The line's height is derived from the corner radius. It is added hidden so that the
            // visibility check below also applies the background on first use.
            topParams.height = ScreenUtil.dp2px((float) radius) / 6;
            topParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            topLine.setLayoutParams(topParams);
            topLine.setVisibility(View.GONE);
            panelFrame.addView(topLine);
        }
        if (topLine.getVisibility() != View.VISIBLE) {
            panelFrame.setBackgroundDrawable(roundBackground);
            topLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A running or sent code is reused only for the same phone, compared ignoring case. Any other
     * phone drops the SMS page so that showSmsCode() builds a fresh one, and a new code is
     * requested with action "reg".
     */
    final void requestRegCode(String phone) {
        if (smsCodePage != null
                && (smsCodePage.codeInput.getState() == CodeState.COUNTDOWN
                || smsCodePage.codeInput.getState() == CodeState.SENT)) {
            if (phone != null && phone.equalsIgnoreCase(smsCodePage.getPhone())) {
                showSmsCode(phone, false);
                return;
            }
            smsCodePage = null;
        }
        showLoading("验证中...");
        e params = new e();
        params.a("phone", phone);
        params.a("action", "reg");
        new HttpClient().request(context, "oauth2/phone_code", a.GET,
                params, new SmsResendCallback(this, phone));
    }

    /**
     * Both the line and the rounded background are removed, so an auto-login tip shows no empty
     * panel frame.
     */
    private void hideTopLine() {
        if (topLine != null && topLine.getVisibility() != View.GONE) {
            panelFrame.setBackgroundDrawable(null);
            topLine.setVisibility(View.GONE);
        }
    }

    /**
     * Works like removeAccount but matches by username, ignoring case. A blank or null name does
     * nothing.
     */
    private void removeStoredAccount(String username) {
        if (username == null || username.trim().length() == 0) return;
        if (accountStore != null) {
            Account lastAccount = accountStore.getAccount(AccountStore.LAST_KEY);
            if (lastAccount != null && username.equalsIgnoreCase(lastAccount.username)) {
                accountStore.setAccount(null, AccountStore.LAST_KEY);
            }
            accountStore.removeUser(username);
        }
    }

    /**
     * Setting tipDismissed keeps a later resumeLogin() from bringing the tip back.
     */
    final void hideAllPages() {
        // cancelLoading() also drops the dialog reference, so showLoadingIfNeeded() has nothing to
        // restore.
        cancelLoading();
        tipDismissed = true;
        if (progressPage != null) {
            progressPage.clear();
        }
        if (contentContainer != null) {
            contentContainer.removeAllViews();
        }
    }

    /**
     * Skipped when tips are hidden by configuration or paused. The name is shortened in portrait
     * as in showLoadingTip. The color span runs from index 5 to the end, which covers the name.
     */
    private void showWelcome(String username) {
        if (SdkConfig.hideLoginTips) {
            return;
        }
        if (!tipsEnabled)
            return;
        if (!ScreenUtil.isLandscape()) {
            if (username.length() > 10) {
                username = username.substring(0, 10) + "...";
            }
        }
        username = "欢迎回来， " + username;
        SpannableString ss = new SpannableString(username);
        ss.setSpan(new ForegroundColorSpan(-34816), 5,
                username.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        ScreenUtil.init(context);
        loadingDialog = new LoadingDialog(appContext, ss, 3000);
        loadingDialog.show();
    }

    /**
     * The dialog is cancelled before the reference is dropped, so it cannot stay on screen with no
     * way to close it.
     */
    private void cancelLoading() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        loadingDialog = null;
    }

    /**
     * The quick-login page has no back button because it is shown as a first page. It is refreshed
     * on each visit.
     */
    private void showQuickLogin() {
        ScreenUtil.init(context);
        if (quickLoginPage == null) {
            quickLoginPage = new LoginPanel(context);
            quickLoginPage.backButton.setVisibility(View.GONE);
            quickLoginPage.setListener(quickLoginListener);
        }
        quickLoginPage.refresh(true);
        showPage(quickLoginPage);
    }

    /**
     * The page is cleared on every visit and is shown after a toast asking the user to read the
     * agreement.
     */
    final void showAgreement() {
        ScreenUtil.init(context);
        if (agreementPage == null) {
            agreementPage = new AgreementPage(context);
            agreementPage.backButton.setOnClickListener(clickListener);
            agreementPage.backButton.setTag(Integer.valueOf(4));
            agreementPage.setListener(agreementListener);
            agreementPage.backButton.setVisibility(View.VISIBLE);
        }
        agreementPage.clear();
        ToastUtil.show(context, "请确保完整阅读《用户协议守则》");
        showPage(agreementPage);
    }

    /**
     * This page shares phoneCodeListener with phoneCodePage. reset() nulls it, so each start
     * builds it again in register mode.
     */
    final void showPolicy() {
        if (policyPage == null) {
            policyPage = new PhoneCodePage(context);
            policyPage.backButton.setOnClickListener(clickListener);
            policyPage.backButton.setTag(Integer.valueOf(4));
            policyPage.setListener(phoneCodeListener);
            policyPage.setMode(PhoneCodePage.MODE_REGISTER);
            policyPage.backButton.setVisibility(View.VISIBLE);
        }
        ToastUtil.show(context, "请确保完整阅读《用户协议守则》");
        showPage(policyPage);
    }

    /**
     * The forgot-password entry leads straight to the SMS-based page.
     */
    final void showForget() {
        showSms();
    }

    /**
     * 显示短信页面
     * */
    private void showSms() {
        // Built once and cleared on each visit. Its back button is tagged 6, the same tag as the
        // SMS code page.
        if (forgetPage == null) {
            forgetPage = new ForgetPasswordPage(context, forgetListener);
            forgetPage.backButton.setOnClickListener(clickListener);
            forgetPage.backButton.setTag(Integer.valueOf(6));
        }
        forgetPage.clear();
        showPage(forgetPage);
    }

    /**
     * Hides both the overlay and the loading view, and is safe to call again when they are already
     * hidden or null.
     */
    final void hideLoadingPanel() {
        if (overlayFrame != null) {
            overlayFrame.setVisibility(View.GONE);
        }
        if (loadingPage != null) {
            loadingPage.hide();
        }
    }

    /**
     * True only while the overlay exists and is visible.
     */
    final boolean isPanelShown() {
        return overlayFrame != null && overlayFrame.getVisibility() == View.VISIBLE;
    }

    /**
     * The popup is released before it is closed. All pages are also removed from the container, so
     * a dismissed dialog leaves no page views attached.
     */
    private void dismissPopup() {
        if (popupDialog != null) {
            popupDialog.release();
            if (popupDialog.isOpen()) {
                popupDialog.close();
            }
            popupDialog = null;
        }
        if (contentContainer != null) {
            contentContainer.removeAllViews();
        }
    }

    /**
     * The animated form of goBack(), for callers outside this class.
     */
    final boolean goBackPage() {
        return goBack(true);
    }

    /**
     * Only PhoneCodePage, which includes the policy page, has its keyboard hidden and onHide()
     * called before a back move.
     */
    final void hideKeyboardOnPhone() {
        if (currentPage == null) {
            return;
        }
        if (currentPage instanceof PhoneCodePage) {
            hideKeyboard(((PhoneCodePage) currentPage).passwordInput.editText);
            ((PhoneCodePage) currentPage).onHide();
        }
    }

    /**
     * Shows the same tip dialog again only when it still exists, is not closed, and was not
     * dismissed by hideAllPages().
     */
    private void showLoadingIfNeeded() {
        if (loadingDialog != null && !loadingDialog.isClosed() && !tipDismissed) {
            loadingDialog.show();
        }
    }

    /**
     * Returns "" for a null context or when no token has been saved.
     */
    public String getStoredToken(Context context) {
        if (context == null) return "";
        return context.getSharedPreferences(SdkConstants.uidFile, Context.MODE_PRIVATE)
                .getString(SdkConstants.uidKey, "");
    }

    /**
     * A null Activity is logged and ignored. A call within 1500 ms of the last start is dropped. A
     * missing network only shows a toast, and the permission request still goes out.
     */
    public void login(Activity context, SdkListener listener) {
        if (context == null) {
            Log.e("sdk", "登录异常: login, context = null!");
            return;
        }
        if (System.currentTimeMillis() - lastStartTime < 1500) {
            Log.i("sdk", "请不要频繁调用登录接口");
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, "网络无连接，请检查网络！", Toast.LENGTH_SHORT).show();
        }
        requestPhonePermission(context, listener);
    }

    /**
     * Does nothing when not logged in, so the listener is not called. Otherwise both stored slots
     * are cleared, the account is removed, the listener gets onSuccess(null), and the floating
     * view is hidden. Exceptions from hiding the floating view are swallowed.
     */
    public void logout(SdkListener listener) {
        if (!isLoggedIn()) return;
        if (accountStore != null) {
            accountStore.setAccount(null, AccountStore.GUEST_KEY);
            accountStore.setAccount(null, AccountStore.LAST_KEY);
            accountStore.removeAccount(currentAccount);
        }
        currentAccount = null;
        if (listener != null) {
            listener.onSuccess(null);
        }

        if (context instanceof Activity) {
            try {
                FloatingView.getInstance((Activity) context).hide();
            } catch (Exception e) {
            }
        }
    }

    public void setRegistListener(RegistListener listener) {
        this.registListener = listener;
    }

    /**
     * Response handler for login, registration and phone requests. It records startTime at
     * construction and again in its no-argument a() override, after super.a().
     */
    class LoginHttpCallback extends BaseHttpCallback {
        long startTime = System.currentTimeMillis();

        LoginHttpCallback(LoginRequest request) {
            a(request);
        }

        @Override
        public void a() {
            super.a();
            this.startTime = System.currentTimeMillis();
        }

        /**
         * After logging, a cancelled callback stops here. Otherwise the overlay is hidden, a
         * positive code from NetworkUtil.parseErrorCode is mapped to its text, and any other code
         * shows the raw message after a fixed prefix. The listener receives that same code and
         * text.
         */
        @Override
        public void a(b exception, String message) {
            logFailure("", exception, message);
            if (isCancelled()) return;
            hideLoadingPanel();
            int code = NetworkUtil.parseErrorCode(message);
            String tip = null;
            if (code > 0) {
                tip = NetworkUtil.getErrorMessage(context, code);
            } else {
                tip = "操作取消！\n" + message;
            }
            showTip(tip, 1);
            hideLoadingPanel();
            if (sdkListener != null) {
                sdkListener.onFailure(code, tip);
            }
        }

        /**
         * An HTML body is treated as a network problem and shown as a toast. Anything else is
         * parsed by LoginResponse. Code 300 hands the result to handleLoginResult. The overlay is
         * hidden after every branch.
         */
        @Override
        public void a(f result) {
            logSuccess("", result);
            if (isCancelled()) return;
            LoginRequest request = (LoginRequest) g();
            String content = (String) result.a;
            int code = -1;
            String message = null;
            if (isHtmlPage(content)) {
                showToastMessage("获取数据错误，请检查网络！\n" + content);
            } else {
                LoginResponse response = new LoginResponse(content);
                code = response.resultCode;
                message = response.message;
                JSONObject json = response.result;
                switch (code) {
                    case 300:
                        handleLoginResult(request.action, json, request.verifyPhone);
                        break;
                    // For 3015 the stored user is forgotten. For action 11, an account that looks
                    // like a phone number goes to the bind page, and any other account goes to the
                    // phone-code page.
                    case 3015:
                        removeStoredAccount(request.account);
                        showToastMessage(TextUtils.isEmpty(message) ? "用户名或密码错误" : message);
                        if (request.action == 11) {
                            if (isPhoneValid(request.account)) {
                                showPhoneBind(request.account);
                            } else {
                                showPhoneCodePage(request.account);
                            }
                        }
                        break;
                    // Code 3908 shows a message only for action 4, the registration path,
                    // defaulting to "username already registered".
                    case 3908:
                        if (request.action == 4) {
                            if (TextUtils.isEmpty(message)) {
                                message = "用户名已被注册！";
                            }
                            showToastMessage(message);
                        }
                        break;
                    case 3904:
                    case 3905:
                    case 3906:
                    case 3907:
                    case 3909:
                    case 3910:
                    case 3903:
                    case 3913:
                    case 3914:
                    case 3901:
                    case 3902:
                        showToastMessage(TextUtils.isEmpty(message) ? "操作失败！" : message);
                        break;
                    default:
                        showToastMessage(TextUtils.isEmpty(message) ? "操作失败！" : message);
                        break;
                }
            }
            hideLoadingPanel();
        }
    }

    /**
     * Returns true when the result is ignored because cancelled is set, false when the JSON gives
     * no account, and true otherwise. For action 4 with loginVisit set, the dialog stays open and
     * the user goes on to phone verification with the agreement page's name and password. Every
     * other case dismisses the dialog and reports success.
     */
    public boolean handleLoginResult(int action, JSONObject json, boolean loginVisit) {
        Logger.log("LoginManager", "do login");
        Logger.log("LoginManager", "do login\naction = " + action);
        if (cancelled) {
            Logger.log("LoginManager", "do login has cancel");
            return true;
        }
        Account account = Account.fromJson(json);
        if (account == null) {
            ToastUtil.show(context, "登录失败，请重新登录！");
            return false;
        }
        if (action != 4 || !loginVisit) {
            dismissDialog();
        }
        accountsLoaded = false;
        if (!TextUtils.isEmpty(boundUsername) && !TextUtils.isEmpty(boundUsername) && account.username.equals(boundUsername)) {
            account.setBoundValue(this.boundValue);
        }
        if (action == 10 && !TextUtils.isEmpty(boundUsername) && !TextUtils.isEmpty(boundUsername)
                && !TextUtils.isEmpty(account.bindPhone) && account.bindPhone.equals(boundUsername)) {
            account.setBoundValue(boundValue);
        }

        // Action 2 is stored as the guest and clears the last-login slot. Other actions do the
        // opposite. The line after this then stores the account as last login in every case.
        // Clearing accountsLoaded above makes the next getAccounts() reread the store.
        if (action == 2) {
            accountStore.setAccount(null, AccountStore.LAST_KEY);
            accountStore.setAccount(account, AccountStore.GUEST_KEY);
        } else {
            accountStore.setAccount(null, AccountStore.GUEST_KEY);
            accountStore.setAccount(account, AccountStore.LAST_KEY);
        }
        accountStore.setAccount(account, AccountStore.LAST_KEY);
        accountStore.addAccount(account, action);

        // Action 6 drops the forgot-password and SMS pages, so their next use builds fresh pages
        // without leftover countdown state.
        if (action == 6) {
            forgetPage = null;
            smsCodePage = null;
        }
        currentAccount = account;
        saveToken(context, account.suid);
        Bundle bundle = accountToBundle(account);

        // Actions 4, 6 and 2 also report to registListener and StatReporter. This happens before
        // the SdkListener is told.
        if (action == 4 || action == 6 || action == 2) {
            if (registListener != null) {
                registListener.success(account.suid, account.username);
            }
            StatReporter.report(context, StatReporter.registType);
        }
        if (sdkListener != null) {
            if (action != 4 || !loginVisit) {
                sdkListener.onSuccess(bundle);
                ActivityEventLogger.log(context, 1);

                showWelcome(currentAccount.username);
                if (context instanceof Activity) {
                    if (!XSDK.isHideXwan()) {
                        try {
                            FloatingView.getInstance((Activity) context).show();
                        } catch (Exception e) {
                        }
                    }
                }
            } else if (agreementPage != null) {
                showPhoneVerify(agreementPage.accountInput.editText.getText().toString().trim(),
                        agreementPage.passwordInput.editText.getText().toString().trim(), bundle);
            }

        }
        if (action != 4 || !loginVisit) {
            Logger.log("LoginManager", "登录成功 action = " + action + " bind = " + account.bindPhone);
            // The binding prompt is skipped when DailyStore says the user was saved today. For
            // action 2, it depends on the username containing "sy". For every other action, it
            // depends on having no bound phone.
            if (!DailyStore.isSavedToday(context, account.username)) {
                if (action == 2 && account.username.contains("sy")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("提示");
                    builder.setMessage("为了你的帐号安全，请绑定手机号。未绑定手机号的帐号如有遗失，后果自负。");
                    builder.setPositiveButton("绑定手机号", new OpenUserAgreementListener(this));
                    builder.setNegativeButton("取消", new DismissAgreementListener(this));
                    builder.show();
                } else {
                    if (action != 2 && (TextUtils.isEmpty(account.bindPhone)
                            || account.bindPhone.equals("0")
                            || account.bindPhone.equals("null"))) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("提示");
                        builder.setMessage("为了你的帐号安全，请绑定手机号。未绑定手机号的帐号如有遗失，后果自负。");
                        builder.setPositiveButton("绑定手机号", new OpenAccountPageListener(this));
                        builder.setNegativeButton("取消", new DialogDismissClickListener(this));
                        builder.show();
                    } else {
                        return true;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Never returns null. Without a login it returns a new empty Account.
     */
    public Account getCurrentAccount() {
        return currentAccount == null ? new Account() : currentAccount;
    }

    /**
     * Closes the popup and pages first, then the dialog, and drops the dialog reference in either
     * case.
     */
    public void dismissDialog() {
        dismissPopup();
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
        loginDialog = null;
    }

    /**
     * Saved accounts lead to the quick-login list. With none, the password page is shown without a
     * back button.
     */
    public void showLoginPage() {
        showLoginDialog();
        showTopLine();
        getAccounts();
        if (accountList == null || accountList.isEmpty()) {
            showPhoneLogin(false);
        } else {
            showQuickLogin();
        }
    }

    /**
     * Creates the store on demand when init() has not run but a context exists. Returns null when
     * neither a store nor a context is available.
     */
    public ArrayList getAccounts() {
        if (!accountsLoaded) {
            if (accountStore == null && context != null) {
                accountStore = new AccountStore(context);
            }
            if (accountStore != null) {
                accountList = accountStore.getAccounts();
                accountsLoaded = true;
            }
        }
        return accountList;
    }

    /**
     * Requires that cancelled is not set and that a current account exists and reports itself
     * valid.
     */
    public boolean isLoggedIn() {
        return !cancelled && currentAccount != null && currentAccount.isValid();
    }

    /**
     * Blocks the welcome tip and hides the current tip without closing it. resumeLogin() reverses
     * both.
     */
    public void pauseLogin() {
        tipsEnabled = false;
        hideLoadingIfNeeded();
    }

    public void resumeLogin() {
        tipsEnabled = true;
        showLoadingIfNeeded();
    }

    /**
     * Carries one request's inputs from the page listeners to the callbacks. For action 10,
     * credential holds the SMS code. verifyPhone becomes handleLoginResult's loginVisit flag.
     */
    class LoginRequest {
        int action = 0;
        String account = null;
        String credential = null;
        String smsCode = null;
        String phone = null;
        boolean verifyPhone = false;
        String phonePassword;

        LoginRequest() {
        }

        /**
         * Copies only action, account, credential, verifyPhone and phonePassword. A null original
         * leaves every field at its default.
         */
        LoginRequest(LoginRequest original) {
            if (original == null) return;
            action = original.action;
            account = original.account;
            credential = original.credential;
            verifyPhone = original.verifyPhone;
            phonePassword = original.phonePassword;
        }
    }

    /**
     * Keeps the defaults, code -1 with a null message and result, for empty text, unparsable text,
     * or JSON missing any of "code", "message" and "result".
     */
    class LoginResponse {
        int resultCode = -1;
        String message = null;
        JSONObject result = null;

        LoginResponse(String content) {
            if (TextUtils.isEmpty(content)) {
                Logger.log("LoginManager", "get empty data...");
                return;
            }
            // Every "[]" becomes "{}", so an empty array in "result" can still be read as an
            // object. For example, {"code":300,"message":"ok","result":[]} gives code 300 and an
            // empty result object.
            content = content.replace("[]", "{}");
            JSONObject json = null;
            try {
                json = new JSONObject(content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            boolean hasResultJson = (json != null
                    && json.has("code")
                    && json.has("message")
                    && json.has("result"));
            if (hasResultJson) {
                try {
                    this.resultCode = json.getInt("code");
                    this.message = json.getString("message");
                    this.result = json.getJSONObject("result");
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            } else {
                Logger.log("LoginManager", "not json... + result");
            }
        }
    }
}
