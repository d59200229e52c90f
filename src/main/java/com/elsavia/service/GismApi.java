/*
 * Service operations behind the SDK facade: setup, synchronous OAID lookup, events, and app
 * enter/exit.
 */
package com.elsavia.service;

import com.elsavia.sdk.GismConfig;
import com.elsavia.sdk.event.IGismEvent;

public interface GismApi
{
    void init(GismConfig config);
    
    String getOaidSync();
    
    void onEvent(long timestamp, IGismEvent event);
    
    void onEnterApp();
    
    void onExitApp();
}
