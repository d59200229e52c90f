// Stand-in for the MSA OAID SDK (not served): the ids a supported device hands back.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
