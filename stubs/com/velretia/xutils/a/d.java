// Stand-in for the renamed xUtils 2 MD5FileNameGenerator (com.velretia.xutils.a.d): lowercase hex MD5.
package com.velretia.xutils.a;

import java.security.MessageDigest;

public class d implements a {
    @Override
    public String a(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte x : digest) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (Exception ex) {
            return String.valueOf(key.hashCode());
        }
    }
}
