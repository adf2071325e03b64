/*
 * Both handlers do nothing, so a request sent with this callback gets no retry.
 */
package com.velretia.sdk.xwan;

import com.velretia.xutils.b.b;
import com.velretia.xutils.c.a.d;
import com.velretia.xutils.c.f;

final class EmptyCallback extends d {
    @Override
    public void a(b error, String msg) {
    }

    @Override
    public void a(f responseInfo) {
    }
}
