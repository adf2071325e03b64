/*
 * Payment request the game fills in and hands to XSDK.pay.
 */
package com.velretia.sdk;

public class ProductInfo {
    public int payMoney;
    public String callbackInfo;
}
