package com.elsavia.service.detect;

/**
 * What the usage detector reports: a launch (first ever / first today) and the time spent in pages.
 */
public interface DetectCallback
{
    void onAppLaunch(long timestamp, boolean isFirstEver, boolean isTodayFirst);
    
    void onPageRecord(long usedTime, long launchTime, String detailInfo);
}
