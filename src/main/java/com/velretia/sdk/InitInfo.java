/*
 * Plain holder for the channel and client credentials that XSDK.init copies into configuration.
 */
package com.velretia.sdk;

public class InitInfo {
    public String channel;
    public String clientId;
    public String clientKey;
}
