/*
 * Feeds JSON replies straight to RemoteConfig.parse and reads them back from the shared instance
 * getInstance returns. parse gives false when serviceinfo or idconf is missing or the text is not
 * JSON. Because the instance outlives each parse, a key left out keeps its earlier value, except
 * for the fields the third test shows being reset.
 */
package com.tallerel.sdk.common.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoteConfigTest {

    @Test
    public void parseAppliesTheConfigReply() {
        String reply = "{\"serviceinfo\":{\"qq\":\"10001\",\"qqkey\":\"k1\",\"name\":\"客服\"},"
                + "\"idconf\":{\"realnameauth_regbefore\":0,\"phoneregstate\":1,\"age_tip\":\"16+\"},"
                + "\"appboxinfo\":{\"packagename\":\"com.box\",\"url\":\"http://box\"},"
                + "\"alt_intro\":{\"intro\":\"小号说明\",\"maxcount\":5},"
                + "\"altstate\":1,\"coinpaystate\":1,\"speedtype\":3,\"isswitchaccount\":1,"
                + "\"isreprotstatisbyapp\":1,\"paytype_sort\":[\"wx\",\"ali\"],\"jfkefustate\":1,\"jfkefucode\":\"http://kf\","
                + "\"loginmode\":1,\"shareinfo\":{\"copytext\":\"copy me\",\"qrurl\":\"http://qr\"}}";
        // The full reply parses, and each nested object lands in its own info holder.
        assertTrue(RemoteConfig.parse(reply));
        RemoteConfig config = RemoteConfig.getInstance();
        assertEquals("10001", config.getServiceInfo().getQqNumber());
        assertEquals("k1", config.getServiceInfo().getQqKey());
        assertEquals(1, config.getIdConfigInfo().getPhoneRegState());
        assertEquals("16+", config.getIdConfigInfo().getAgeTip());
        assertEquals("com.box", config.getAppBoxInfo().getPackageName());
        assertEquals(5, config.getAltIntroInfo().getMaxCount());
        assertEquals(1, config.getAltState());
        assertEquals(1, config.getCoinPayState());
        assertEquals(3, config.getSpeedType());
        assertEquals(1, config.getSwitchAccount());
        assertEquals(1, config.isReportStatisByApp());
        // paytype_sort keeps the reply's order, so index 1 is "ali".
        assertEquals("ali", config.getPaytypeSort().get(1));
        assertEquals("http://kf", config.getJfkeFuCode());
        assertEquals(1, config.getLoginMode());
        assertEquals("http://qr", config.getShareInfo().getQrUrl());
    }

    @Test
    public void parseFailsWithoutServiceInfoOrIdConf() {
        assertFalse(RemoteConfig.parse("{\"idconf\":{}}"));
        assertFalse(RemoteConfig.parse("{\"serviceinfo\":{}}"));
        // Text that is not JSON fails too, with no exception reaching the test.
        assertFalse(RemoteConfig.parse("not json"));
    }

    @Test
    public void absentKeysKeepEarlierValuesButStatisByAppResetsToZero() {
        // Sets three flags to 1 first, so the next parse shows which of them survive a reply that
        // leaves them out.
        assertTrue(RemoteConfig.parse("{\"serviceinfo\":{},\"idconf\":{},\"altstate\":1,\"isreprotstatisbyapp\":1,\"jfkefustate\":1}"));
        assertTrue(RemoteConfig.parse("{\"serviceinfo\":{},\"idconf\":{}}"));
        RemoteConfig config = RemoteConfig.getInstance();
        // altstate keeps its 1; isReportStatisByApp and getJfkeFuState drop to 0 and getJfkeFuCode
        // to an empty string.
        assertEquals(1, config.getAltState());
        assertEquals(0, config.isReportStatisByApp());
        assertEquals(0, config.getJfkeFuState());
        assertEquals("", config.getJfkeFuCode());
    }
}
