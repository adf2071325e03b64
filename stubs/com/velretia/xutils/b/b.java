// Stand-in for the renamed xUtils 2 HttpException (com.velretia.xutils.b.b): the failure passed to c.a.d.a(b, String).
package com.velretia.xutils.b;

public class b extends Exception {
    /** HTTP status code, 0 when the request failed before a reply. */
    public int a;

    public b(int code, String msg, Throwable cause) {
        super(msg, cause);
        this.a = code;
    }
}
