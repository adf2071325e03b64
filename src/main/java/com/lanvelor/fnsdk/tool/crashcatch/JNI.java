/*
 * Loads the native exception-catch library on class initialization and declares a native init.
 */
package com.lanvelor.fnsdk.tool.crashcatch;

public class JNI {
    static {
        System.loadLibrary("fncc_jni_exceptionCatch-lib");
    }
    public static native void init();
}
