/*
 * Keeps screen metrics and an application context in static fields, set by init, for sizing views
 * in pixels and loading asset images. Until init runs, density comes from the system display
 * metrics, width and height are 0 so isLandscape is false, and loadDrawable returns null. The
 * width and height are only refreshed when init is called again, so they keep the orientation of
 * that call.
 */
package com.velretia.sdk.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.InputStream;

/**
 * Screen size, dp conversion and drawables loaded from assets through the context given to init.
 */
public class ScreenUtil {
    public static int screenWidth;
    public static int screenHeight;

    /**
     * Taken from the system display metrics, so dp works even before init.
     */
    private static float density = Resources.getSystem().getDisplayMetrics().density;
    private static Context context;

    public static void init(Context ctx) {
        if (ctx == null) {
            return;
        }
        // Stores the application context where there is one, so an Activity is not held in the
        // static field.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
    }

    public static int dp(float value) {
        // Rounds to the nearest pixel by adding 0.5 before truncating: 10 dp at density 2.75 is
        // 27.5, plus 0.5 gives 28 px.
        return (int) (value * density + 0.5f);
    }

    public static int dp2px(float value) {
        return dp(value);
    }

    public static int dip2px(float value) {
        return dp(value);
    }

    public static boolean isLandscape() {
        // A square screen counts as portrait.
        return screenWidth > screenHeight;
    }

    public static ColorStateList selectColor(int normal, int pressed) {
        // A state list uses the first entry whose states the view has, so the pressed entry must
        // come before the empty catch-all entry.
        return new ColorStateList(
                new int[][]{{android.R.attr.state_pressed}, {}},
                new int[]{pressed, normal});
    }

    /** The asset file as a drawable scaled from mdpi, or null when it is missing. */
    public static Drawable loadDrawable(String fileName) {
        if (context == null || fileName == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Treats the asset as 160 dpi and targets the screen's dpi so the decoder scales it: a
            // 100 px image on a 480 dpi screen becomes 300 px.
            opts.inDensity = DisplayMetrics.DENSITY_MEDIUM;
            opts.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
            return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
        } catch (Exception e) {
            // A missing asset or a read error gives null, like a bitmap that fails to decode.
            return null;
        } finally {
            // Closes the stream on every path; an error while closing is ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static Drawable getDrawable(String fileName) {
        return loadDrawable(fileName);
    }
}
