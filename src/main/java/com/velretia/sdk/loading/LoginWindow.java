package com.velretia.sdk.loading;

/**
 * LoadingRootLayout所属的窗口类型(尺寸见PanelSize)
 * 
 */
class LoginWindow {
}
