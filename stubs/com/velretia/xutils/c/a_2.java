// Stand-in for the renamed xUtils 2 HttpCache (com.velretia.xutils.c.a_2): the code turns caching off, so nothing is cached.
package com.velretia.xutils.c;

import com.velretia.xutils.c.b.c_2;

public class a_2 {
    /** Default cache expiry: no-op, no cache is kept. */
    public static void a(long expiry) {
    }

    /** Cache on/off per method: no-op, no cache is kept. */
    public void a(c_2.a method, boolean enabled) {
    }
}
