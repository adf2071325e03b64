package com.velretia.sdk.login.view;

/**
 * 登录面板的尺寸(dp)，登录页与loading视图共用
 * 
 */
public final class PanelSize {

	public static final int PORTRAIT_WIDTH = 320;
	public static final int PORTRAIT_HEIGHT = 300;
	public static final int LANDSCAPE_WIDTH = 380;
	public static final int LANDSCAPE_HEIGHT = 300;

	private PanelSize() {
	}
}
