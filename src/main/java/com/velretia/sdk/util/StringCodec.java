package com.velretia.sdk.util;

/**
 * The code hides strings behind decode(). No decoder is written here: the input is returned as given.
 */
public class StringCodec {
    public static String decode(String s) {
        return s;
    }
}
