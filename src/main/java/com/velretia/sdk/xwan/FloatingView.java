/*
 * Runs a single floating overlay window that holds the SDK panel (an icon plus a background menu
 * with account, helper and hide buttons) and a collapsed icon shown in its place. The constructor
 * inflates the layout, attaches FloatTouchListener and CollapsedIconClickListener, and adds itself
 * to the activity's WindowManager, starting hidden. Position lives in layoutParams: dragging,
 * slideOut and collapseToEdge change x and y and push them with updateViewLayout. show starts a
 * 3-second Timer that runs HideTimerTask, and toggle ignores calls less than 500 ms after the last
 * one it accepted.
 */
package com.velretia.sdk.xwan;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velretia.sdk.ui.ResourceUtil;
import com.velretia.sdk.ui.ScreenUtil;

import java.util.Timer;

public class FloatingView extends RelativeLayout {
    /**
     * These fields are package-private because FloatTouchListener and the animation listeners read
     * and write them directly.
     */
    View bgView;
    View panel;
    ImageView icon;
    ImageView collapsedIcon;
    /**
     * Set from screen density; FloatTouchListener uses a third of it as the drag threshold.
     */
    int iconSize;
    float downX;
    float downY;
    float rawX;
    float rawY;
    boolean moved;
    Timer hideTimer;

    /**
     * Time of the last accepted toggle, in milliseconds, used by toggle to ignore rapid repeats.
     */
    private long lastToggleTime;
    private int screenWidth;
    private int screenHeight;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private static FloatingView instance;

    public FloatingView(Activity activity) {
        super(activity);
        ResourceUtil.init(activity);
        ScreenUtil.init(activity);

        DisplayMetrics dm = new DisplayMetrics();
        // The display metrics are needed only for densityDpi, which sizeForDensity turns into
        // iconSize.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        panel = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId("layout_xwan"), null);

        bgView = panel.findViewById(ResourceUtil.getId("layout_xwan_bg"));
        icon = panel.findViewById(ResourceUtil.getId("image_xwan_icon"));
        ImageView accountIcon = panel.findViewById(ResourceUtil.getId("image_xwan_account"));
        ImageView helperIcon = panel.findViewById(ResourceUtil.getId("image_xwan_service"));
        ImageView hideIcon = panel.findViewById(ResourceUtil.getId("image_xwan_hide"));
        panel.setOnTouchListener(new FloatTouchListener(this, accountIcon, helperIcon, hideIcon));
        addView(panel);

        collapsedIcon = new ImageView(getContext());
        collapsedIcon.setImageDrawable(getContext().getResources().getDrawable(ResourceUtil.getDrawableId("icon_xwan_left")));
        RelativeLayout.LayoutParams iconLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconLp.setMargins(0, ScreenUtil.dip2px(0.0F), 0, 0);
        collapsedIcon.setLayoutParams(iconLp);
        collapsedIcon.setVisibility(GONE);
        addView(collapsedIcon);
        collapsedIcon.setOnClickListener(new CollapsedIconClickListener(this));

        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        iconSize = sizeForDensity(dm.densityDpi);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();

        layoutParams = new WindowManager.LayoutParams();
        // An application window is tied to the activity; FLAG_NOT_FOCUSABLE lets key input keep
        // going to the activity underneath.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The window starts 100 pixels from the top; x stays 0, at the left edge.
        layoutParams.y = 100;

        windowManager.addView(this, layoutParams);
        // Starts GONE, so a caller must call show or toggle before anything appears.
        hide();
    }

    /**
     * Maps density to a size in pixels by steps: 160 dpi gives 48, 320 gives 96, and anything
     * above 320, such as 480, gives 108.
     */
    private int sizeForDensity(int densityDpi) {
        if (densityDpi <= 120)
            return 36;
        if (densityDpi <= 160)
            return 48;
        if (densityDpi <= 240)
            return 72;
        if (densityDpi <= 320)
            return 96;
        return 108;
    }

    /**
     * The instance is bound to the first activity passed; later activities get the same view
     * until that activity finishes, when the next one passed gets a new view in its own window.
     */
    public static FloatingView getInstance(Activity activity) {
        if (instance != null && instance.getContext() != activity
                && (((Activity) instance.getContext()).isFinishing() || ((Activity) instance.getContext()).isDestroyed())) {
            instance.hide();
            // The view is removed only if it is still attached to a window; it is then replaced by
            // a new view for the activity passed.
            if (instance.getParent() != null)
                instance.windowManager.removeViewImmediate(instance);
            instance = null;
        }
        if (instance == null)
            instance = new FloatingView(activity);
        return instance;
    }

    /**
     * Acts only when the background menu is closed. The view slides out when x is within half the
     * icon's width of the left edge, so with a 96-pixel icon any x up to 48 collapses it.
     */
    final void collapseToEdge() {
        if (bgView == null || icon == null)
            return;

        if (bgView.getVisibility() == View.VISIBLE)
            return;

        if (layoutParams.x <= icon.getWidth() / 2) {
            slideOut();
        }
    }

    /**
     * Closes the background menu, snaps x to 0, then moves the panel left by the icon's right edge
     * so the icon leaves the screen; SlideOutAnimationListener handles what follows the animation.
     */
    final void slideOut() {
        if (bgView.getVisibility() == View.VISIBLE)
            bgView.setVisibility(View.GONE);
        layoutParams.x = 0;
        windowManager.updateViewLayout(this, layoutParams);
        // START 动画
        TranslateAnimation anim = new TranslateAnimation(0, -icon.getRight(), 0, 0);
        anim.setDuration(500);
        anim.setAnimationListener(new SlideOutAnimationListener(this));
        panel.startAnimation(anim);
    }

    /**
     * Example: a finger at raw x 500 that grabbed the panel 30 pixels from its left edge puts the
     * window at x 470.
     */
    final void updatePosition() {
        layoutParams.x = (int) (rawX - downX);
        layoutParams.y = (int) (rawY - downY);
        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * The old Timer is cancelled and a new one created, so only the latest 3000 ms task can run.
     */
    public void startHideTimer() {
        if (hideTimer == null) {
            hideTimer = new Timer();
        } else {
            hideTimer.cancel();
            hideTimer = new Timer();
        }
        hideTimer.schedule(new HideTimerTask(this), 3000);
    }

    /**
     * Returns without restarting the timer if the view is already shown; the auto-hide is also
     * skipped while the collapsed icon is showing.
     */
    public void show() {
        if (isShown())
            return;
        setVisibility(View.VISIBLE);
        if (collapsedIcon.getVisibility() == View.VISIBLE)
            return;
        startHideTimer();
    }

    /**
     * Cancels the timer first so a pending task cannot run against a hidden view.
     */
    public void hide() {
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        setVisibility(View.GONE);
    }

    /**
     * A call within 500 ms of the last accepted one is ignored. Showing also swaps the collapsed
     * icon back to the full panel; neither branch starts or cancels the hide timer.
     */
    public void toggle() {
        long curTime = System.currentTimeMillis();
        if (curTime - lastToggleTime < 500) {
            return;
        }
        lastToggleTime = curTime;
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            collapsedIcon.setVisibility(View.GONE);
            panel.setVisibility(View.VISIBLE);
        }
    }
}
