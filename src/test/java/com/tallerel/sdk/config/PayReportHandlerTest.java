/*
 * Checks that PayReportHandler's function codes read the per-order pay-report values held in
 * OrderMapping, and that unknown orders and codes fail quietly. callFunction answers synchronously
 * with a JSONObject, or null when the code is unsupported. dispatchFunction reports through a
 * callback with a success flag and a message. OrderMapping is static, so the first test fills it
 * before the handler reads it.
 */
package com.tallerel.sdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tallerel.sdk.order.OrderMapping;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Hashtable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayReportHandlerTest {

    /**
     * Builds the ext table that the order lookups read, holding only "orderId". Hashtable rejects
     * null values, so callers pass a real id.
     */
    private static Hashtable<String, Object> order(Object orderId) {
        Hashtable<String, Object> ext = new Hashtable<>();
        ext.put("orderId", orderId);
        return ext;
    }

    @Test
    public void functionCodesReadTheOrderMapping() throws Exception {
        // what the cmd 852 reply stores for an order
        OrderMapping.setReportInterval(30L);
        // Stores the two report flags and the money 600 for order "o-1", which the lookups below
        // hand back field by field.
        OrderMapping.put("o-1", 1, 1, 600);
        PayReportHandler handler = PayReportHandler.getInstance();

        // getReportInterval needs no order, so null is passed as the ext table.
        assertEquals(30L, handler.callFunction("getReportInterval", null).getLong("reportInterval"));
        assertEquals(1, handler.callFunction("getIsPayReport", order("o-1")).getInt("isPayReport"));
        assertEquals(1, handler.callFunction("getIsDelayPayReport", order("o-1")).getInt("isDelayPayReport"));
        assertEquals(600, handler.callFunction("getReportMoney", order("o-1")).getInt("reportMoney"));
        // getOrderMapping returns the whole record, and its delay flag sits under "isDelayReport"
        // rather than "isDelayPayReport".
        JSONObject mapping = handler.callFunction("getOrderMapping", order("o-1"));
        assertEquals(600, mapping.getInt("reportMoney"));
        assertEquals(1, mapping.getInt("isDelayReport"));
    }

    @Test
    public void unknownOrdersAndCodes() throws Exception {
        PayReportHandler handler = PayReportHandler.getInstance();
        // An order that was never stored reads as 0 instead of raising an error.
        assertEquals(0, handler.callFunction("getIsPayReport", order("missing")).getInt("isPayReport"));
        // a non-String orderId gives an empty payload, not an error
        assertEquals(0, handler.callFunction("getReportMoney", order(42)).length());
        // Unsupported codes, the empty one included, give null rather than a payload.
        assertNull(handler.callFunction("nope", null));
        assertNull(handler.callFunction("", null));

        // A one-slot-per-value array lets the lambdas store results, since captured locals must be
        // effectively final.
        final Object[] result = new Object[2];
        handler.dispatchFunction("nope", null, (success, msg, json) -> {
            result[0] = success;
            result[1] = msg;
        });
        assertFalse((Boolean) result[0]);
        assertEquals("the functionCode is not support", result[1]);
        // Only the success flag is rewritten here, so result[1] still holds the earlier message.
        handler.dispatchFunction("getReportInterval", null, (success, msg, json) -> result[0] = success);
        assertTrue((Boolean) result[0]);
    }
}
