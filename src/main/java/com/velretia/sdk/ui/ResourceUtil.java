/*
 * Looks up resource ids by name and type in the package of the context stored by init, so until
 * init runs every lookup returns 0.
 */
package com.velretia.sdk.ui;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's package; 0 when absent.
 */
public class ResourceUtil {
    private static Context context;

    public static void init(Context ctx) {
        // Stores the application context where there is one, so a passed Activity is not held in
        // the static field.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getDrawableId(String name) {
        return getIdentifier(name, "drawable");
    }

    private static int getIdentifier(String name, String type) {
        if (context == null) {
            return 0;
        }
        // getIdentifier returns 0 when no resource of that name and type exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
