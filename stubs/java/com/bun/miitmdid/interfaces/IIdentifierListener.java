// Stand-in for the MSA (China Mobile Security Alliance) OAID SDK, which is not served: the result listener.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
