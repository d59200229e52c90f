/*
 * Runs PayApi.toPay for the WeChat and Alipay H5 pages under Robolectric against a FakePayServer,
 * and collects every result the pay listener reports into results. Each page test installs the
 * wallet package and lets toPay start the page. It then drives the page through an
 * ActivityController, hands a wallet link to the web view client, and pauses and resumes to
 * trigger the order query. awaitResult then waits for the single result. setUp creates the server
 * before toPay reads "sdk.server", and tearDown closes it and clears the listener.
 */
package com.torvovio.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.torvovio.FakePayServer;
import com.torvovio.api.PayApi;
import com.torvovio.api.dto.RespParams;
import com.torvovio.api.enums.ErrorCode;
import com.torvovio.api.enums.PayStatus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayH5ActivityTest {

    /**
     * A copy-on-write list, so results can be added from another thread while the test polls it.
     */
    private final List<RespParams> results = new CopyOnWriteArrayList<>();
    private FakePayServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new FakePayServer();
        app = RuntimeEnvironment.getApplication();
        PayApi.getInstance().setPayResultListener(results::add);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        PayApi.getInstance().setPayResultListener(null);
    }

    @Test
    public void weChatPageLoadsPayUrlHandsWeixinLinkOnAndReportsUnpaidOnReturn() throws Exception {
        install("com.tencent.mm");
        // Every query answers that payment is still awaited, so the page never sees a paid order.
        server.reply = (n, request) -> FakePayServer.answer("WAIT_BUYER_PAY");
        // Built from the server's property, so the page loads a URL on this server.
        String payUrl = System.getProperty("sdk.server") + "/payapi/h5?order_no=W-3001";

        PayApi.getInstance().toPay("W-3001", payUrl, "1", "WX");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WeChatH5Activity.class.getName(), started.getComponent().getClassName());

        ActivityController<WeChatH5Activity> controller = Robolectric.buildActivity(WeChatH5Activity.class, started).setup();
        WeChatH5Activity activity = controller.get();
        assertEquals(payUrl, shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals("https://api.pay.example", shadowOf(activity.webView).getLastAdditionalHttpHeaders().get("Referer"));

        shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, "weixin://wap/pay?prepayid=1");
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.jumpedToWeChat);

        // back from WeChat: the second onResume queries the order
        controller.pause().resume();
        // Only the resume after the pause queries the order. Five waiting answers end in UNKNOWN
        // with this message.
        RespParams result = awaitResult();

        assertEquals(PayStatus.UNKNOWN, result.payStatus);
        assertEquals("未查询到支付结果", result.errorMsg);
        // Five queries were made, and the first carries the order number.
        assertEquals(5, server.requests.size());
        assertEquals("W-3001", server.requests.get(0).getString("orderNo"));
        assertTrue(activity.isFinishing());
        controller.destroy();
    }

    @Test
    public void alipayPageHandsAlipaySchemeToAlipayAndReportsPaidOnReturn() throws Exception {
        install("com.eg.android.AlipayGphone");
        // paid only here, by the test's server
        server.reply = (n, request) -> FakePayServer.answer("TRADE_SUCCESS");
        String payUrl = System.getProperty("sdk.server") + "/payapi/h5?order_no=A-3002";

        PayApi.getInstance().toPay("A-3002", payUrl, "1", "ALI");
        ActivityController<AlipayH5Activity> controller =
                Robolectric.buildActivity(AlipayH5Activity.class, shadowOf(app).getNextStartedActivity()).setup();
        AlipayH5Activity activity = controller.get();
        WebView webView = activity.webView;
        assertEquals(payUrl, shadowOf(webView).getLastLoadedUrl());

        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "alipays://platformapi/startapp?appId=20000067");
        assertEquals("alipays://platformapi/startapp?appId=20000067", shadowOf(activity).getNextStartedActivity().getDataString());

        controller.pause().resume();
        RespParams result = awaitResult();

        assertEquals(PayStatus.SUCCESS, result.payStatus);
        assertEquals(1, server.requests.size());
        assertTrue(activity.isFinishing());
        controller.destroy();
    }

    @Test
    public void payWithoutWeChatOrWithoutOrderIdStartsNoPage() {
        // WeChat is not installed yet, so toPay reports FAIL with E001 at once and starts nothing.
        PayApi.getInstance().toPay("W-3003", "https://pay.example/h5", "1", "WX");

        assertEquals(1, results.size());
        assertEquals(PayStatus.FAIL, results.get(0).payStatus);
        assertEquals(ErrorCode.E001, results.get(0).errorCode);
        assertNull(shadowOf(app).getNextStartedActivity());

        install("com.tencent.mm");
        // A blank order id only shows a toast and reports nothing, so the count stays at one.
        PayApi.getInstance().toPay(" ", "https://pay.example/h5", "1", "WX");

        assertEquals(1, results.size());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("请传入支付请求参数", ShadowToast.getTextOfLatestToast());
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private RespParams awaitResult() {
        // Polls for up to 15 s. Each round advances the main looper by 50 ms and sleeps 50 ms of
        // wall time, so the server thread can answer.
        long end = System.currentTimeMillis() + 15000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Exactly one result must arrive; a second would be a duplicate report.
        assertEquals(1, results.size());
        return results.get(0);
    }
}
