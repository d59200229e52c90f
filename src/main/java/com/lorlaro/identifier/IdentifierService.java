/*
 * Defines a binder interface with two calls, one returning an identifier string and one a
 * tracking-limited flag, along with both of its sides. Stub decodes incoming transactions and
 * dispatches them to its own implementation, while Proxy encodes calls for a remote binder. Both
 * sides use transaction codes 1 and 2 and the same descriptor string, which must match for
 * enforceInterface to accept a call.
 */
package com.lorlaro.identifier;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IdentifierService extends IInterface {
    String getIdentifier() throws RemoteException;

    boolean isTrackingLimited() throws RemoteException;

    public static abstract class Stub extends Binder implements IdentifierService {

        public static IdentifierService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder in the same process that already implements the interface is returned as
            // is, which skips parceling; anything else, such as a binder from another process, is
            // wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            if (iin == null || !(iin instanceof IdentifierService)) {
                return new Proxy(obj);
            }
            return (IdentifierService) iin;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes 1 and 2 must match the codes the Proxy sends. Each case checks the interface
            // token first, then writes the no-exception header before the result, in the order
            // readException and the reads expect.
            switch (code) {
                case 1:
                    data.enforceInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    String _result = getIdentifier();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case 2:
                    data.enforceInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    boolean _result2 = isTrackingLimited();
                    reply.writeNoException();
                    // The boolean travels as an int, 1 or 0, and the Proxy treats any non-zero
                    // value as true.
                    reply.writeInt(_result2 ? 1 : 0);
                    return true;
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IdentifierService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public String getIdentifier() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    // Flag 0 makes the call synchronous, so it blocks until the remote side
                    // replies. readException rethrows an exception reported by the remote side
                    // before any result is read, and the finally block recycles both parcels even
                    // then.
                    this.remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isTrackingLimited() throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
