package com.tallerel.sdk.pay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tallerel.sdk.common.pay.entity.PayTypeInfo;

import org.junit.Test;

/** The 208 pay-type switches PayActivity shows its WeChat and Alipay rows by. */
public class PayTypeHelperTest {

    @Test
    public void switchesFollowThe208List() {
        // WeChat is type 3 or 13, Alipay 2 or 12; only state 1 is on, and the first entry of a type decides
        PayTypeHelper.setPayTypes(PayTypeInfo.parseList(
                "[{\"paytype\":13,\"state\":1},{\"paytype\":2,\"state\":0},{\"paytype\":2,\"state\":1},{\"paytype\":12,\"state\":2}]"));
        assertTrue(PayTypeHelper.isAltPayEnabled());
        assertFalse(PayTypeHelper.isOtherPayEnabled());
        assertTrue(PayTypeHelper.isPayTypeEnabled(13));
        assertFalse(PayTypeHelper.isPayTypeEnabled(3));

        PayTypeHelper.setPayTypes(PayTypeInfo.parseList("[{\"paytype\":12,\"state\":1}]"));
        assertTrue(PayTypeHelper.isOtherPayEnabled());
        assertFalse(PayTypeHelper.isAltPayEnabled());

        // no 208 reply yet: every type is off
        PayTypeHelper.setPayTypes(null);
        assertFalse(PayTypeHelper.isOtherPayEnabled());
        assertFalse(PayTypeHelper.isAltPayEnabled());
    }
}
