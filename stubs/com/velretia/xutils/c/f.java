// Stand-in for the renamed xUtils 2 ResponseInfo (com.velretia.xutils.c.f): field a holds the reply body as a String.
package com.velretia.xutils.c;

public class f {
    public Object a;

    public f(Object result) {
        this.a = result;
    }
}
