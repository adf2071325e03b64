package com.velretia.sdk.login.view;

/**
 * Size in dp of the login panel, shared by the login pages and the loading view.
 */
public final class PanelSize {
    public static final int PORTRAIT_WIDTH = 320;
    public static final int PORTRAIT_HEIGHT = 300;
    public static final int LANDSCAPE_WIDTH = 380;
    public static final int LANDSCAPE_HEIGHT = 300;

    private PanelSize() {
    }
}
