/*
 * Sends a failed pay report again, using the same request object and parameters; a success
 * response is ignored.
 */
package com.velretia.sdk.xwan;

import com.velretia.sdk.SdkConstants;
import com.velretia.xutils.a_2;
import com.velretia.xutils.b.b;
import com.velretia.xutils.c.a.d;
import com.velretia.xutils.c.e;
import com.velretia.xutils.c.f;

// Retries the pay report once on failure
final class PayCallback extends d {
    final a_2 request;
    final e params;

    PayCallback(a_2 httpUtils, e requestParams) {
        this.request = httpUtils;
        this.params = requestParams;
    }

    @Override
    public void a(b error, String msg) {
        // The resend uses EmptyCallback, so if it fails too nothing more is sent; the URL is
        // rebuilt from baseUrl at that moment.
        StatReporter.sendRequest(request, params, StatReporter.baseUrl + SdkConstants.quickPayPath);
    }

    @Override
    public void a(f responseInfo) {
    }
}
