/*
 * Feeds hand-made replies straight into the channel helpers and records each PayCallback call as
 * "status message" in results, so each test compares one list. Alipay results go in as Messages
 * passed to AliPayHelper.handler. QQ and WeChat H5 get order reply JSON through their static pay
 * methods.
 */
package com.velretia.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;

import com.velretia.sdk.TestSupport;
import com.velretia.stub.GameServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The channel rules: Alipay's status mapping and the QQ / WeChat H5 order reply checks. */
@RunWith(RobolectricTestRunner.class)
public class PayChannelRulesTest {
    private final List<String> results = new ArrayList<>();
    /**
     * Status and message are joined by a space, so an empty message leaves a trailing space, as in
     * "202 ".
     */
    private final PayCallback record = (status, msg) -> results.add(status + " " + msg);
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        // The 9000 branch sends a stat report.
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void alipayStatusMapsToPayResult() {
        AliPayHelper.handler.setCallback(record);
        // Shared tail after the status part; its out_trade_no value T42 is what the success,
        // pending and failure messages carry.
        String result = ";memo={};result={partner=\"1\"&out_trade_no=\"T42\"&total=\"6\"}";
        for (String status : new String[]{"9000", "8000", "6001", "4000"}) {
            Message msg = new Message();
            msg.what = AliPayHelper.ALI_PAI_REQUEST;
            msg.obj = "resultStatus={" + status + "}" + result;
            AliPayHelper.handler.handleMessage(msg);
        }
        // Traced in order: 9000 gives 200 with T42, 8000 gives 203 with the pending text, 6001
        // gives 202 with an empty message, and 4000 gives 201 with T42.
        assertEquals(List.of("200 T42", "203 支付结果确认中...T42", "202 ", "201 T42"), results);
    }

    private void replies(String... data) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (String each : data) {
            // QqPay reads the fields as order and url while WechatH5Pay reads order_id and
            // pay_url, so each reply is renamed for QQ. Each reply therefore yields two callbacks,
            // QQ's first.
            QqPay.pay(activity, each.replace("order_id", "order").replace("pay_url", "url"), record);
            WechatH5Pay.pay(activity, each, record);
        }
    }

    @Test
    public void qqAndWechatH5RejectBadReplies() {
        // The replies cover a server error with msg and code, a missing order id, an empty order
        // id, an empty pay URL, and text that is not JSON.
        replies("{\"msg\":\"金额错误\",\"error_code\":1001}", "{\"pay_url\":\"http://x/\"}", "{\"order_id\":\"\"}",
                "{\"order_id\":\"o1\",\"pay_url\":\"\"}", "not json");
        List<String> expected = new ArrayList<>();
        // Each line is expected twice because QQ and WeChat H5 both answer every reply.
        for (String each : new String[]{"201 金额错误 1001", "201 ", "201 ", "201 ", "201 订单数据不正确"}) {
            expected.add(each);
            expected.add(each);
        }
        assertEquals(expected, results);
    }

    @Test
    public void wechatH5TimesOutWhenWechatNeverOpens() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The pay URL is local and nothing ever leaves the page, so only the timeout can end it.
        WechatH5Pay.pay(activity, "{\"order_id\":\"o1\",\"pay_url\":\"http://127.0.0.1/pay\"}", record);
        // 14 s falls short of the timeout and 2 s more passes it, so the timeout fires between 14
        // and 16 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertEquals(List.of(), results);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("201 支付超时，请重试"), results);
    }
}
