/*
 * Checks that the supplier gets the OAID by binding to an identifier service and calling
 * getIdentifier on it. Robolectric is told to answer that bind with an in-process stub whose id is
 * fixed.
 */
package com.elsavia.openid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.elsavia.openid.supplier.HuaweiOaidSupplier;
import com.lorlaro.identifier.IdentifierService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HuaweiOaidTest {

    @Test
    public void oaidIsReadFromTheBoundIdentifierService() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        IdentifierService.Stub service = new IdentifierService.Stub() {
            @Override
            public String getIdentifier() {
                return "hw-oaid-1";
            }

            @Override
            public boolean isTrackingLimited() {
                return false;
            }

            @Override
            public android.os.IBinder asBinder() {
                return this;
            }
        };
        // The component named here must match the one the supplier binds to; otherwise the stub is
        // never connected.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.huawei.hwid", "OpenIdsService"), service);
        final String[] oaid = new String[1];

        // The supplier blocks while the connection arrives on the main thread.
        Thread lookup = new Thread(() -> oaid[0] = new HuaweiOaidSupplier().getOaid(app));
        lookup.start();
        // Running the main looper while the lookup thread is alive delivers the service
        // connection; join(20) waits at most 20 ms between rounds.
        while (lookup.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            lookup.join(20);
        }

        assertEquals("hw-oaid-1", oaid[0]);
    }
}
