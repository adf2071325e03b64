/*
 * Calls PayModelImpl.parseOrderError and the two reply callbacks directly with canned bodies
 * wrapped in f, recording each PayCallback outcome as "ok result" or "code message". The callbacks
 * get a null first argument and the test Application, and each body goes through their a method in
 * turn.
 */
package com.velretia.sdk.pay.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.velretia.xutils.c.f;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The order rules: HTML error pages, and what the order and order-result replies turn into. */
@RunWith(RobolectricTestRunner.class)
public class PayOrderRulesTest {
    private final List<String> results = new ArrayList<>();
    private final PayCallback record = new PayCallback() {
        public void onSuccess(String result) {
            results.add("ok " + result);
        }

        public void onFailure(int code, String msg) {
            results.add(code + " " + msg);
        }
    };

    @Test
    public void parseOrderErrorReadsOnlyHtml() {
        // JSON and null are not HTML, so no error is read from them.
        assertNull(PayModelImpl.parseOrderError("{\"code\":0}"));
        assertNull(PayModelImpl.parseOrderError(null));
        // With an h3 element present, its text alone is the message.
        assertEquals("金额错误", PayModelImpl.parseOrderError("<html><b><span></span><h3>金额错误</h3></b></html>"));
        // Without an h3, only the first 20 characters of the raw body are kept, wrapped in the
        // order-error text.
        assertEquals("订单错误(<html><body>bad gate)", PayModelImpl.parseOrderError("<html><body>bad gateway</body></html>"));
    }

    @Test
    public void orderReplyChecks() {
        OrderInfoCallback cb = new OrderInfoCallback(null, record, RuntimeEnvironment.getApplication());
        for (String body : new String[]{"", "<html><h3>x</h3></html>", "{\"order\":\"o1\"}"}) {
            cb.a(new f(body));
        }
        // In order, the empty body, the HTML page and the JSON order give the empty-info error,
        // the order-error message, and success with the body unchanged.
        assertEquals(List.of("0 订单信息为空", "0 订单信息错误", "ok {\"order\":\"o1\"}"), results);
    }

    @Test
    public void orderResultCodes() {
        OrderResultCallback cb = new OrderResultCallback(null, record, "o1", RuntimeEnvironment.getApplication());
        for (String body : new String[]{"{\"code\":10000}", "{\"code\":10001}", "", "<html></html>", "{}", "paid"}) {
            cb.a(new f(body));
        }
        // Code 10000 is success with null, and 10001 fails with that code and the order id. An
        // empty body gives the empty-result error; HTML, JSON without a code and plain text all
        // give the result-error message.
        assertEquals(List.of("ok null", "10001 o1", "0 订单结果为空", "0 订单结果错误", "0 订单结果错误", "0 订单结果错误"),
                results);
    }
}
