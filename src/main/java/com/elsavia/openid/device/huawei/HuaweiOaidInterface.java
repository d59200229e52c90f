/*
 * Wraps the Huawei identifier service's binder and reads the OAID through its generated stub
 * interface.
 */
package com.elsavia.openid.device.huawei;

import android.os.IBinder;
import android.os.RemoteException;

import com.lorlaro.identifier.IdentifierService;

/**
 * Reads the OAID from the Huawei open device identifier service's binder.
 */
public final class HuaweiOaidInterface
{
    private final IBinder binder;
    
    public HuaweiOaidInterface(IBinder binder)
    {
        this.binder = binder;
    }
    
    public String getOaid() throws RemoteException
    {
        IdentifierService service = IdentifierService.Stub.asInterface(binder);
        // When asInterface yields no service, the OAID is null and no call is made.
        return service == null ? null : service.getIdentifier();
    }
}
