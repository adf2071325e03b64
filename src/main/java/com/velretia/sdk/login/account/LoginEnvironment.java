package com.velretia.sdk.login.account;

import android.content.Context;

/**
 * Login set-up hook, run by LoginManager.init(); nothing reads anything back from it.
 */
public class LoginEnvironment {
    public static void init(Context context) {
    }
}
