/*
 * Runs the pay jobs end to end. open() calls XSDK.pay from MainActivity, takes the PayActivity
 * intent it started, builds that activity and waits for its pay-type buttons. Tests install apps
 * in the shadow package manager to control which types show, pick a type by its label, and follow
 * the started intents, WebViews and server orders. backToGame replays PayActivity's result into
 * MainActivity, and the SdkListener records what the game hears in told.
 */
package com.velretia.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.bralavik.slsmlyzm.MainActivity;
import com.velretia.sdk.ProductInfo;
import com.velretia.sdk.SdkConstants;
import com.velretia.sdk.SdkListener;
import com.velretia.sdk.TestSupport;
import com.velretia.sdk.XSDK;
import com.velretia.sdk.pay.channel.WebPay;
import com.velretia.sdk.pay.model.PayManager;
import com.velretia.sdk.xwan.StatReporter;
import com.velretia.stub.GameServer;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The pay jobs, from XSDK.pay as MainActivity's pay button calls it, against the stand-in game server. */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {
    private GameServer server;
    private MainActivity main;
    private Intent payIntent;
    private ActivityController<PayActivity> page;
    private WebPay webPage;
    /**
     * Each SdkListener callback appends here; success concatenates the bundle, which prints as
     * "null" when none is passed.
     */
    private final List<String> told = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // These static instances persist between tests in the same JVM, and one test waits for
        // WechatH5Pay.instance to become non-null, so both must start null.
        QqPay.instance = null;
        WechatH5Pay.instance = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private PayActivity open(int money) throws Exception {
        ProductInfo product = new ProductInfo();
        product.payMoney = money;
        product.callbackInfo = "game_order_1";
        XSDK.getInstance().pay(main, product, new SdkListener() {
            public void onSuccess(Bundle bundle) {
                told.add("success " + bundle);
            }

            public void onFailure(int code, String msg) {
                told.add("failure");
            }

            public void onCancel() {
                told.add("cancel");
            }
        });
        // Idling the main looper lets any work XSDK.pay posted run before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        payIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        page = Robolectric.buildActivity(PayActivity.class, payIntent).setup();
        // The type buttons are added after the page gets its data, so poll until one exists.
        TestSupport.until(() -> page.get().typeLayout.getChildCount() > 0);
        return page.get();
    }

    private List<String> types(PayActivity p) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < p.typeLayout.getChildCount(); i++) {
            names.add(((Button) p.typeLayout.getChildAt(i)).getText().toString());
        }
        return names;
    }

    private void pick(PayActivity p, String name) {
        // Clicks the button whose label equals name; a missing label gives index -1, getChildAt
        // returns null and the click throws.
        p.typeLayout.getChildAt(types(p).indexOf(name)).performClick();
    }

    private String tipsAfterReply(PayActivity p) throws Exception {
        // Either a tip appears or the page finishes, whichever the reply causes; in the second
        // case the returned text may be empty.
        TestSupport.until(() -> p.tipsView.getText().length() > 0 || p.isFinishing());
        return p.tipsView.getText().toString();
    }

    /** Installs an app the package manager finds for the given intent data. */
    private void install(String pkg, String data) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Registers both the package and a matching activity for an intent with that data URI, so
        // both package lookups and intent resolution find it.
        shadowOf(main.getPackageManager()).installPackage(info);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = pkg;
        resolve.activityInfo.name = pkg + ".Pay";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent().setData(Uri.parse(data)), resolve);
    }

    private Intent nextView() throws Exception {
        Intent[] found = new Intent[1];
        // getNextStartedActivity consumes each intent, so earlier non-VIEW starts are skipped
        // until a VIEW one appears.
        TestSupport.until(() -> {
            Intent i = shadowOf(main).getNextStartedActivity();
            found[0] = i;
            return i != null && Intent.ACTION_VIEW.equals(i.getAction());
        });
        return found[0];
    }

    private GameServer.Order onlyOrder() {
        // Fails if the flow created no order or more than one.
        assertEquals(1, server.orders.size());
        return server.orders.values().iterator().next();
    }

    private void backToGame(PayActivity p) {
        assertTrue(p.isFinishing());
        // Hands PayActivity's result code and data back to MainActivity as the framework would on
        // return, which is what reaches the game listener.
        shadowOf(main).receiveResult(payIntent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    }

    private WebView findWebView(View v) {
        // Depth-first search for the first WebView in the tree, or null if there is none.
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = findWebView(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    /** Opens the web pay page and loads its order URL as its WebView would. */
    private String webPay(PayActivity p) throws Exception {
        pick(p, "网页支付");
        webPage = Robolectric.buildActivity(WebPay.class, shadowOf(main).getNextStartedActivity()).setup().get();
        String url = shadowOf(findWebView(webPage.getWindow().getDecorView())).getLastLoadedUrl();
        // Robolectric's WebView fetches nothing, so the URL is opened here to make the server
        // create the order.
        try (InputStream in = new URL(url).openStream()) {
            in.readAllBytes();
        }
        return url;
    }

    /** Closes the web pay page with its close button. */
    private void closeWebPay() {
        ((ViewGroup) findWebView(webPage.getWindow().getDecorView()).getParent()).getChildAt(0).performClick();
    }

    @Test
    public void pageShowsAmountAndAvailableTypes() throws Exception {
        install("com.tencent.mm", "weixin://");
        PayActivity p = open(6);
        ViewGroup content = (ViewGroup) p.typeLayout.getParent();
        // The first child of the content layout shows the amount.
        assertEquals("支付金额：6", ((android.widget.TextView) content.getChildAt(0)).getText().toString());
        // 1 and 3 need pay SDKs that are absent; QQ is not installed.
        assertEquals(List.of("微信H5支付", "网页支付"), types(p));
    }

    @Test
    public void webPayOpensOrderUrlAndQueriesOnClose() throws Exception {
        PayActivity p = open(6);
        String url = webPay(p);
        // The amount 6 and pay_type 4 must come right after the path; the message argument prints
        // the URL if this fails.
        assertTrue(url, url.startsWith(server.url() + "service/pay/order?pay_money=6&pay_type=4&"));
        assertTrue(url.contains("callback_info=game_order_1"));
        closeWebPay();
        // Closing the page queries the unpaid order, which gives a tip containing 10001, and the
        // page stays open.
        assertTrue(tipsAfterReply(p).contains("10001"));
        assertFalse(p.isFinishing());
    }

    @Test
    public void qqPayHandsOnUrlAndQueriesOnReturn() throws Exception {
        install("com.tencent.mobileqq", "");
        PayActivity p = open(6);
        pick(p, "QQ钱包");
        Intent view = nextView();
        String id = onlyOrder().id;
        // QQ hands the user on with a VIEW intent to the server's H5 page for the single order
        // created.
        assertEquals(server.url() + "pay/h5?order_id=" + id, view.getDataString());
        // Pausing and resuming the page mimics the user's return, which triggers the order query.
        page.pause().resume();
        assertTrue(tipsAfterReply(p).contains("10001"));
        assertFalse(p.isFinishing());
    }

    @Test
    public void wechatH5LoadsPayUrlHandsOnAndQueriesOnReturn() throws Exception {
        install("com.tencent.mm", "weixin://");
        PayActivity p = open(6);
        pick(p, "微信H5支付");
        TestSupport.until(() -> WechatH5Pay.instance != null);
        String id = onlyOrder().id;
        // webView is private, so reflection takes it from the live instance.
        Field field = WechatH5Pay.class.getDeclaredField("webView");
        field.setAccessible(true);
        WebView web = (WebView) field.get(WechatH5Pay.instance);
        assertEquals(server.url() + "pay/h5?order_id=" + id, shadowOf(web).getLastLoadedUrl());
        // The pay page redirects to WeChat, as the server's page does.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://pay?order=" + id);
        // The client must pass the weixin URL on as a VIEW intent instead of loading it.
        assertEquals("weixin://pay?order=" + id, nextView().getDataString());
        page.pause().resume();
        assertTrue(tipsAfterReply(p).contains("10001"));
    }

    @Test
    public void alipayAndWechatAppEndIn204WithUpgradeMessage() throws Exception {
        List<String> results = new ArrayList<>();
        for (int type : new int[]{3, 1}) {
            // Each launchPay answers through its callback, so results gets one entry per type.
            PayManager.getInstance().launchPay(type, "{}", (status, msg) -> results.add(status + " " + msg));
        }
        TestSupport.until(() -> results.size() == 2);
        String upgrade = "204 " + AliPayHelper.getUpgradeMessage();
        assertEquals(List.of(upgrade, upgrade), results);
    }

    @Test
    public void paidOrderReachesGameAsSuccessAndStat() throws Exception {
        // StatReporter keeps the stat URL it read when first loaded, maybe from an earlier test's server.
        Field baseUrl = StatReporter.class.getDeclaredField("baseUrl");
        baseUrl.setAccessible(true);
        // baseUrl is static, so set(null, ...) points it at this test's server.
        baseUrl.set(null, server.url());
        PayActivity p = open(6);
        webPay(p);
        // Marking the order paid before closing makes the query succeed, which finishes the page.
        onlyOrder().paid = true;
        closeWebPay();
        tipsAfterReply(p);
        backToGame(p);
        assertEquals(List.of("success null"), told);
        // The pay stat is sent in the background, so poll the server's reports for the quick-pay
        // path.
        TestSupport.until(() -> server.reports.stream().anyMatch(r -> r.path.equals(SdkConstants.quickPayPath)));
    }

    @Test
    public void payOpensPageFromTheCallingActivity() {
        android.app.Activity other = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Even an empty product and a null listener start the pay page, and it must be started
        // from the Activity passed in, not from MainActivity.
        XSDK.getInstance().pay(other, new ProductInfo(), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(PayDispatcher.REQUEST_PAY, shadowOf(other).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void closingPageReachesGameAsCancel() throws Exception {
        PayActivity p = open(6);
        ViewGroup content = (ViewGroup) p.typeLayout.getParent();
        // The last child of the content layout is the close control.
        content.getChildAt(content.getChildCount() - 1).performClick();
        backToGame(p);
        assertEquals(List.of("cancel"), told);
    }

    @Test
    public void cachedPaidOrderIsReportedWhenPageOpens() throws Exception {
        GameServer.Order order = new GameServer.Order();
        order.id = "cached_1";
        order.paid = true;
        server.orders.put(order.id, order);
        // A cached id whose order is already paid on the server is settled as soon as the page
        // opens, with no type picked.
        PayManager.getInstance().saveCachedOrder(RuntimeEnvironment.getApplication(), order.id);
        PayActivity p = open(6);
        TestSupport.until(p::isFinishing);
        backToGame(p);
        assertEquals(List.of("success null"), told);
    }

    @Test
    public void orderFailuresEndInTheirMessage() throws Exception {
        install("com.tencent.mobileqq", "");
        // Amount 0 makes the server reply with an error whose msg and code become the tip.
        PayActivity p = open(0);
        pick(p, "QQ钱包");
        assertEquals("金额错误 1001", tipsAfterReply(p));
        // Binding and then closing the socket leaves a local port with nothing listening, so the
        // next order request fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            SdkConstants.gameApiUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
        pick(p, "QQ钱包");
        assertEquals("服务器连接失败，请稍后重试！", tipsAfterReply(p));
        assertFalse(p.isFinishing());
    }
}
