// Stand-in for the renamed xUtils 2 HttpRequest (com.velretia.xutils.c.b.c_2): only its HttpMethod enum is used.
package com.velretia.xutils.c.b;

public class c_2 {
    /** HttpMethod. */
    public enum a {
        GET, POST
    }
}
