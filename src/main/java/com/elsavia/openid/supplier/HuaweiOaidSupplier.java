/*
 * Fetches the Huawei OAID by binding to the open-device identifier service, waiting up to five
 * seconds for its binder and reading the id through HuaweiOaidInterface, then unbinding. Failures
 * inside the binding, including a timeout or a thrown exception, end in a null result.
 */
package com.elsavia.openid.supplier;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.elsavia.openid.device.huawei.HuaweiOaidInterface;
import com.elsavia.openid.device.huawei.HuaweiServiceConnection;

import java.util.concurrent.TimeUnit;

public final class HuaweiOaidSupplier implements OaidSupplier
{
    @Override
    public String getOaid(Context context)
    {
        String oaid = null;
        // 1. intent绑定Huawei identifier service
        final HuaweiServiceConnection connection = new HuaweiServiceConnection();
        Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
        intent.setPackage("");
        // BIND_AUTO_CREATE creates the service if it is not running; a false result means no
        // connection was made.
        boolean bindResult = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        if (bindResult)
        {
            try
            {
                // A connection's binder may be taken once; a second take throws, and the catch
                // turns that into a null result.
                if (connection.retrieved)
                {
                    throw new IllegalStateException();
                }
                connection.retrieved = true;
                // 2. 获取Huawei identifier service返回的IBinder
                IBinder binder = connection.binderQueue.poll(5L, TimeUnit.SECONDS);
                // 3. 输入IBinder，获取Huawei OpenID
                HuaweiOaidInterface huaweiOaidInterface = new HuaweiOaidInterface(binder);
                // A poll that times out yields a null binder, and any exception raised from here
                // on is swallowed by the empty catch.
                oaid = huaweiOaidInterface.getOaid();
            }
            catch (Exception e)
            {
            }
            finally
            {
                // 4. 使用完毕，unbind service
                context.unbindService(connection);
            }
        }
        else
        {
            context.unbindService(connection);
        }
        return oaid;
    }
}
