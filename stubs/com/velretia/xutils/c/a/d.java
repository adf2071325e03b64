// Stand-in for the renamed xUtils 2 RequestCallBack (com.velretia.xutils.c.a.d): start, failure and success callbacks.
package com.velretia.xutils.c.a;

import com.velretia.xutils.b.b;
import com.velretia.xutils.c.f;

public abstract class d {
    private Object userTag;
    private String requestUrl;

    /** onStart. */
    public void a() {
    }

    /** onFailure; msg names the exception class and text. */
    public abstract void a(b error, String msg);

    /** onSuccess; the body is in result.a. */
    public abstract void a(f result);

    /** setUserTag. */
    public void a(Object tag) {
        this.userTag = tag;
    }

    /** getUserTag. */
    public Object g() {
        return userTag;
    }

    /** getRequestUrl, query included. */
    public String h() {
        return requestUrl;
    }

    /** Set by a_2 before a() runs. */
    public void setRequestUrl(String url) {
        this.requestUrl = url;
    }
}
