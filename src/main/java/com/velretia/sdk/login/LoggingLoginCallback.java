/*
 * Processes the reply to one account's login request in the same order as AutoLoginCallback. In
 * addition, when a manual request fails in transport, it writes the error message and raw content
 * to the Android log. Cancelled requests are ignored. Failures, HTML pages and error codes end in
 * onLoginFailure or a timed wait dialog, while a plain result goes to handleLoginResult. Auto mode
 * clears every page and manual mode only the loading panel.
 */
package com.velretia.sdk.login;

import android.text.TextUtils;
import android.util.Log;

import com.velretia.sdk.login.account.Account;
import com.velretia.sdk.login.account.BaseHttpCallback;
import com.velretia.sdk.util.Logger;
import com.velretia.sdk.util.NetworkUtil;
import com.velretia.xutils.b.b;
import com.velretia.xutils.c.f;

import org.json.JSONException;
import org.json.JSONObject;

class LoggingLoginCallback extends BaseHttpCallback {
    final Account account;
    final boolean isAuto;
    final LoginManager manager;
    final String url;

    LoggingLoginCallback(LoginManager manager, boolean auto, Account account, String url) {
        this.manager = manager;
        this.isAuto = auto;
        this.account = account;
        this.url = url;
    }

    @Override
    public void a(b exception, String content) {
        super.a(exception, content);
        logFailure("auto", exception, content);
        if (!isCancelled()) {
            // Only a positive error code is mapped to a message; otherwise the failure carries an
            // empty string.
            int errorCode = NetworkUtil.getErrorCode(content);
            String msg = errorCode > 0 ? NetworkUtil.getErrorMessage(this.manager.context, errorCode) : "";
            // Saving happens ahead of the tipDismissed check, so the failed attempt is recorded in
            // every non-cancelled case.
            NetworkUtil.saveLoginInfo(this.manager.context, this.url, content, errorCode);
            if (this.isAuto) {
                // Once hideAllPages() has dismissed the tip, auto mode returns without hiding pages
                // or reporting failure.
                if (this.manager.tipDismissed) {
                    return;
                }
                this.manager.hideAllPages();
            } else {
                this.manager.hideLoadingPanel();
                // Manual failures also go to the Android info log, message first and raw content
                // after a line break.
                Log.i("LoginManager", msg + "\n" + content);
            }
            this.manager.onLoginFailure(this.account, this.isAuto, false, msg);
        }
    }

    @Override
    public void a(f responseInfo) {
        super.a(responseInfo);
        logSuccess("auto", responseInfo);
        if (isCancelled()) {
            return;
        }
        // The reply body is a String.
        String content = (String) responseInfo.a;
        // For HTML in place of JSON, auto mode adds the page text to a network failure message and
        // manual mode only removes the loading panel.
        if (LoginManager.isHtmlPage(content)) {
            if (this.isAuto) {
                if (this.manager.tipDismissed) {
                    return;
                }
                this.manager.hideAllPages();
                this.manager.onLoginFailure(this.account, this.isAuto, false, "登录失败，请检查网络\n" + content);
            } else {
                this.manager.hideLoadingPanel();
            }
            return;
        }
        String message = null;
        String msg = "";
        JSONObject result = null;
        int code = 0;
        try {
            // Replacing "[]" with "{}" lets an empty array, such as an empty result, parse as a
            // JSONObject.
            String content2 = content.replace("[]", "{}");
            result = new JSONObject(content2);
            // Without all of code, message and result, the parsed object is kept whole and code
            // stays 0; a parse error leaves result null.
            if (result.has("code") && result.has("message") && result.has("result")) {
                LoginManager.LoginResponse response = this.manager.new LoginResponse(content2);
                code = response.resultCode;
                msg = response.message;
                result = response.result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log("", code + ", " + msg);
        // Codes 401, 404 and 405 leave stop true; 400, 403, 406 and the default set it false.
        boolean stop = true;
        switch (code) {
            case 400:
                message = "错误请求，请重新登录 " + code;
                stop = false;
                break;
            case 401:
                message = "登录信息已过期，请重新登录";
                break;
            case 403:
                message = "访问失败，请重新登录 " + code;
                stop = false;
                break;
            case 404:
                message = "登录信息已过期，请重新登录 " + code;
                break;
            case 405:
                message = "您已修改密码，请重新登录";
                break;
            case 406:
                // the wait time is given in parentheses inside the message
                if (!TextUtils.isEmpty(msg)) {
                    int open = msg.indexOf("(");
                    int close = msg.indexOf(")");
                    // open > 0 needs text before "(". For "abc(30)", time is 30. A non-numeric value
                    // falls through to the busy message.
                    if (open > 0 && close > 0) {
                        try {
                            int time = Integer.valueOf(msg.substring(open + 1, close));
                            // A wait of zero or less is ignored and the busy message is used.
                            if (time > 0) {
                                // This path returns before any page is hidden and reports no
                                // failure.
                                this.manager.showErrorDialog(this.account, this.isAuto, time, this.url);
                                return;
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                message = "登录繁忙，请您稍后再尝试登录";
                stop = false;
                break;
            default:
                stop = false;
                break;
        }
        // A switch message ends in onLoginFailure with the chosen stop flag; otherwise
        // handleLoginResult decides, and a false return leads to an empty failure.
        if (message != null && message.trim().length() > 0) {
            if (this.isAuto) {
                this.manager.hideAllPages();
            } else {
                this.manager.hideLoadingPanel();
            }
            this.manager.onLoginFailure(this.account, this.isAuto, stop, message);
        } else {
            if (this.isAuto) {
                if (this.manager.tipDismissed) {
                    return;
                }
                this.manager.hideAllPages();
                // The passed result is null if parsing failed; returning true stops the callback
                // here.
                if (this.manager.handleLoginResult(3, result, this.account.isValid())) {
                    return;
                }
            } else {
                this.manager.hideLoadingPanel();
                if (this.manager.handleLoginResult(3, result, this.account.isValid())) {
                    return;
                }
            }
            this.manager.onLoginFailure(this.account, this.isAuto, false, "");
        }
    }
}
