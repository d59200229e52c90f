// Stand-in for the Kuaishou attribution SDK (not served): the app hands its OAID through this.
package com.kwai.monitor.log;

public interface OAIDProxy {
    String getOAID();
}
