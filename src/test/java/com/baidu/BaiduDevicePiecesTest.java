/*
 * Checks three device helpers: a Base64 codec against the JDK's MIME encoder, a first-run time
 * that is stored once, and reads of the Android ID and a device id.
 */
package com.baidu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.baidu.mobads.action.d.DeviceInfo;
import com.baidu.util.codec.base64.Base64Codec;
import com.baidu.xenv.a.DeviceIdentity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaiduDevicePiecesTest {

    @Test
    public void base64MatchesTheStandardWithLineBreaksEvery76Characters() throws Exception {
        // 100 bytes encode to 136 Base64 characters, more than 76, so the output holds one line
        // break and the comparison tests the wrapping.
        byte[] data = new byte[100];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7);
        }
        String encoded = Base64Codec.encode(data, "UTF-8");

        assertEquals(Base64.getMimeEncoder(76, new byte[]{'\n'}).encodeToString(data), encoded);
        assertArrayEquals(data, Base64Codec.decode(encoded.getBytes(StandardCharsets.UTF_8)));
        // '*' is outside the Base64 alphabet, so decode is expected to return null rather than
        // throw.
        assertNull(Base64Codec.decode("ab*d".getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void firstRunTimeIsSavedOnceAndKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long first = DeviceInfo.getFirstRunTime(app);
        // Sleeping over a second means a newly computed timestamp would differ from the first, so
        // an equal second read shows the value was stored.
        Thread.sleep(1100);

        assertTrue(first > 0);
        assertEquals(first, DeviceInfo.getFirstRunTime(app));
    }

    @Test
    public void deviceIdentityReadsAndroidIdAndNeedsPhonePermissionForTheDeviceId() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), "android_id", "a1b2c3");

        assertEquals("a1b2c3", DeviceIdentity.getAndroidId(app));
        // No phone permission is granted in this test, so the device id is expected to come back
        // empty.
        assertEquals("", DeviceIdentity.getDeviceId(app));
    }
}
