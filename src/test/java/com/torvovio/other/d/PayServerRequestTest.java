/*
 * Runs QueryRequest and OrderRequest against a local FakePayServer under Robolectric and checks
 * both the TaskMessage each returns and the requests the server received. Each test sets
 * server.reply, a function of the request count n (counted from 1) and the request as JSON. It
 * then reads server.requests to count and inspect what was sent. SDKConfig's sign type is static
 * state shared by all tests, so stopServer puts it back to RSA after each one. Queries poll until
 * a paid answer or five tries, and five unpaid tries end as UNKNOWN. Orders need a merchant sign
 * and end as FAIL without one.
 */
package com.torvovio.other.d;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.torvovio.FakePayServer;
import com.torvovio.core.SDKConfig;
import com.torvovio.core.enums.TaskStatus;
import com.torvovio.core.task.TaskMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayServerRequestTest {

    /**
     * A new server is made before every test, so reply, requests and badSignature never carry over
     * from one test to the next.
     */
    private FakePayServer server;

    @Before
    public void startServer() throws Exception {
        server = new FakePayServer();
    }

    @After
    public void stopServer() throws Exception {
        server.close();
        SDKConfig.setSignType(SDKConfig.RSA_SIGN_TYPE);
    }

    @Test
    public void unpaidOrderIsQueriedFiveTimesThenUnknown() throws Exception {
        server.reply = (n, request) -> FakePayServer.answer("WAIT_BUYER_PAY");

        TaskMessage message = new QueryRequest().execute("W-1001");

        assertEquals(TaskStatus.UNKNOWN, message.taskStatus);
        assertEquals("未查询到支付结果", message.resp_msg);
        // Five requests is the whole polling budget. Every answer here is WAIT_BUYER_PAY, so the
        // fifth and last request, at index 4, is checked for the order number and the query
        // method.
        assertEquals(5, server.requests.size());
        assertEquals("W-1001", server.requests.get(4).getString("orderNo"));
        assertEquals("trade.app.pluginquery", server.requests.get(4).getString("method"));
    }

    @Test
    public void queryStopsAtTheFirstPaidAnswer() throws Exception {
        // paid only here, by the test's server
        server.reply = (n, request) -> FakePayServer.answer(n < 3 ? "WAIT_BUYER_PAY" : "TRADE_SUCCESS");

        // Because n counts from 1, requests 1 and 2 get WAIT_BUYER_PAY and request 3 gets
        // TRADE_SUCCESS, so polling stops after three requests.
        TaskMessage message = new QueryRequest().execute("W-1002");

        assertEquals(TaskStatus.SUCCESS, message.taskStatus);
        assertEquals("TRADE_SUCCESS", new JSONObject(message.resp_data).getString("trade_status"));
        assertEquals(3, server.requests.size());
    }

    @Test
    public void smSignTypeSignsEncryptsAndVerifiesBothWays() throws Exception {
        SDKConfig.setSignType(SDKConfig.SM_SIGN_TYPE);
        server.reply = (n, request) -> FakePayServer.answer("TRADE_SUCCESS");

        TaskMessage paid = new QueryRequest().execute("A-2001");

        assertEquals(TaskStatus.SUCCESS, paid.taskStatus);
        // The server could only record this order number if it read the request that was signed
        // and encrypted under SM.
        assertEquals("A-2001", server.requests.get(0).getString("orderNo"));

        // a reply whose SM2 signature belongs to other data is never taken as paid
        server.requests.clear();
        // The request list was cleared just above, so the count below covers only this forged run.
        server.badSignature = true;
        TaskMessage forged = new QueryRequest().execute("A-2002");

        assertEquals(TaskStatus.UNKNOWN, forged.taskStatus);
        // All five tries are spent: a reply that fails verification does not end the polling, it
        // is treated like an unpaid answer.
        assertEquals(5, server.requests.size());
    }

    @Test
    public void orderIsCreatedFromMerchantDataAndNeedsItsSign() throws Exception {
        // The reply echoes the order's merchantData and numbers orderNo by the request count, so
        // the returned data can be traced to the request that produced it.
        server.reply = (n, request) -> {
            try {
                return new JSONObject().put("resp_code", "SUCCESS").put("resp_msg", "ok").put("resp_data",
                        new JSONObject().put("orderNo", "P-" + n).put("merchantData", request.getString("merchantData")).toString());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        };

        TaskMessage created = new OrderRequest().execute("{\"amount\":600}", "merchant-sign");

        assertEquals(TaskStatus.SUCCESS, created.taskStatus);
        // P-1 shows this was the first request the server saw in this test.
        assertEquals("P-1", new JSONObject(created.resp_data).getString("orderNo"));
        assertEquals("merchant-sign", server.requests.get(0).getString("merchantSign"));

        TaskMessage unsigned = new OrderRequest().execute("{\"amount\":600}");

        assertEquals(TaskStatus.FAIL, unsigned.taskStatus);
        assertEquals("SDK请求参数错误", unsigned.resp_msg);
        // The count is still one, so the unsigned order was refused before any request was sent.
        assertEquals(1, server.requests.size());
    }

    @Test
    public void unreachableServerLeavesTheQueryUnknownAndFailsTheOrder() throws Exception {
        // The address is read before close and set again after it, so the requests below still
        // target the closed server's address.
        String closed = System.getProperty("sdk.server");
        server.close();
        System.setProperty("sdk.server", closed);

        assertEquals(TaskStatus.UNKNOWN, new QueryRequest().execute("W-1003").taskStatus);
        // With no server, the query cannot tell paid from unpaid and stays UNKNOWN, while the
        // order cannot be created and is FAIL.
        assertEquals(TaskStatus.FAIL, new OrderRequest().execute("{\"amount\":600}", "merchant-sign").taskStatus);
    }
}
