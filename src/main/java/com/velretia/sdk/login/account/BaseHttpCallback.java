/*
 * Gives login HTTP callbacks empty default handlers, two log helpers and a static generation
 * counter that cancels every existing callback at once.
 */
package com.velretia.sdk.login.account;

import com.velretia.sdk.util.Logger;
import com.velretia.xutils.b.b;
import com.velretia.xutils.c.a.d;
import com.velretia.xutils.c.f;

/**
 * Base of the login callbacks. cancelAll() marks every callback created before it as cancelled.
 */
public abstract class BaseHttpCallback extends d {
    private static int generation = 0;
    /**
     * Example: with generation 3, a callback made now stores 3. After one cancelAll, generation is
     * 4 and its isCancelled returns true, while callbacks made afterwards store 4 and are not
     * cancelled.
     */
    private final int created = generation;

    public static void cancelAll() {
        generation++;
    }

    public boolean isCancelled() {
        return created != generation;
    }

    @Override
    public void a(b error, String message) {
    }

    @Override
    public void a(f result) {
    }

    public void logFailure(String tag, b error, String message) {
        Logger.log("http " + tag, "onFailure: " + message);
    }

    public void logSuccess(String tag, f result) {
        Logger.log("http " + tag, "onSuccess: " + result.a);
    }
}
