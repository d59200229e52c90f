/*
 * Acts as the SDK entry point: a process-wide singleton that, once init accepts a config, builds
 * the activity usage detector and the statistics reporter, sends the app report, and then forwards
 * events to the reporter as key-value maps. As the detector's callback, it turns the first launch
 * of a day into an open event and each recorded usage total into a use event. init must succeed
 * before getOaidSync or onEvent, which throw otherwise, while onEnterApp and onExitApp do nothing
 * before init.
 */
package com.elsavia.service;

import android.content.Context;

import com.elsavia.sdk.GismConfig;
import com.elsavia.sdk.GismEventBuilder;
import com.elsavia.sdk.event.IGismEvent;
import com.elsavia.service.detect.ActivityUsageDetector;
import com.elsavia.service.detect.DetectCallback;
import com.elsavia.service.detect.SessionEndTask;
import com.elsavia.service.security.SecurityProvider;
import com.elsavia.stat.GismStatSink;
import com.elsavia.stat.StatReporter;
import com.elsavia.tagent.LogConfig;
import com.elsavia.tool.DeviceInfo;
import com.elsavia.tool.GismLogger;

import java.util.HashMap;
import java.util.Map;

public class GismService implements GismApi, DetectCallback
{
    private static volatile GismService instance;
    /**
     * Set true only as the last step of init, so a reader that sees true also finds appContext,
     * detector and statistics assigned; GismSDKUtil.isInit reads it.
     */
    public static volatile boolean initialized = false;
    
    private Context appContext;
    private ActivityUsageDetector detector;
    private GismStatSink statistics;
    
    private GismService()
    {
    }
    
    /**
     * init agent
     */
    public static void initAgent()
    {
        LogConfig.init();
    }
    
    public static GismService getInstance()
    {
        if (instance == null)
        {
            synchronized (GismService.class)
            {
                if (instance == null)
                {
                    instance = new GismService();
                }
            }
        }
        return instance;
    }
    
    /**
     * init service.
     *
     * @param config configuration for SDK.
     */
    @Override
    public void init(GismConfig config)
    {
        // The lock makes concurrent init calls run one after another, so only the first valid
        // config is applied and any later call just logs.
        synchronized (this)
        {
            if (initialized)
            {
                GismLogger.log("init sdk fail: already init");
                return;
            }
            if (config == null)
            {
                GismLogger.log("init sdk fail: config is null");
                throw new IllegalArgumentException("SDK config is null");
            }
            if (!config.checkParams())
            {
                GismLogger.log("init sdk fail: config check fail");
                throw new IllegalArgumentException("SDK config check fail");
            }
            
            GismLogger.log("init sdk success");
            
            appContext = config.getApplication().getApplicationContext();
            
            detector = new ActivityUsageDetector(config.getApplication());
            // The detector sends launches and usage back to this object; until this assignment its
            // callback is null and it skips reporting.
            detector.callback = this;
            
            // statistics instance
            statistics = new StatReporter(appContext, new SecurityProvider());
            
            // Sent once per process, because init returns early once it has succeeded.
            statistics.report(config.getAppID(), config.getAppName(), config.getAppChannel(), config.getUserID());
            
            initialized = true;
        }
    }
    
    @Override
    public String getOaidSync()
    {
        if (!initialized)
        {
            throw new RuntimeException("Have to call init() before call getOaidSync()");
        }
        
        // Returns the id DeviceInfo has stored for the application context.
        return DeviceInfo.getStoredOpenId(appContext);
    }
    
    /**
     * 上报统计事件
     *
     * @param timestamp 事件的发生时间，注意不是上报时间
     * @param event     事件
     */
    @Override
    public void onEvent(long timestamp, IGismEvent event)
    {
        if (!initialized)
        {
            throw new RuntimeException("Have to call init() before call onEvent()");
        }
        
        // A null event logs an empty line and reports nothing; an event that fails its check logs
        // its type and reports nothing.
        String result = "";
        if (event != null)
        {
            if (!event.checkParams())
            {
                result = "call onEvent() fail : event ( type " + event.getType() + " ) check params fail";
            }
            else
            {
                HashMap<String, String> params = new HashMap<>();
                params.put("ev_ct", event.getCategory());
                params.put("ev_ac", event.getAction());
                params.put("ev_ts", String.valueOf(timestamp));
                Map<String, String> extras = event.getValues();
                if (extras != null && !extras.isEmpty())
                {
                    // Extras are added after the three standard keys, so an extra with the same
                    // key replaces it; for example, extras {ev_ac=x} make the reported action x.
                    params.putAll(extras);
                }
                statistics.reportEvent(params);
                result = "call onEvent() success : " + params.toString();
            }
        }
        GismLogger.log(result);
    }
    
    @Override
    public void onEnterApp()
    {
        if (!initialized)
        {
            return;
        }
        
        // Starts the session one second later on the detector's main-thread timer; SessionEndTask
        // calls startSession(false), which skips the phone-state permission check.
        detector.timer.postDelayed(new SessionEndTask(detector), 1000);
    }
    
    @Override
    public void onExitApp()
    {
        if (!initialized)
        {
            return;
        }
        
        GismLogger.log("onExitApp: " + detector.activityCount);
        // Closes the current activity's interval without reopening it; stopTracking then stops the
        // timer, reports the accumulated usage and clears all state.
        detector.endActivity(detector.currentActivityId, false);
        detector.stopTracking();
    }
    
    @Override
    public void onAppLaunch(long timestamp, boolean isFirstEver, boolean isTodayFirst)
    {
        GismLogger.log("App launch: isTodayFirst = " + isTodayFirst + " , launchTimeStamp = " + timestamp);
        // Only the first launch of a day is reported; openType is "active" when no earlier use was
        // stored and "openpage" otherwise, and the launch timestamp becomes the event time.
        if (isTodayFirst)
        {
            IGismEvent openApp = GismEventBuilder.onOpenGismEvent()
                    .openType(isFirstEver ? "active" : "openpage")
                    .build();
            onEvent(timestamp, openApp);
        }
    }
    
    @Override
    public void onPageRecord(long usedTime, long launchTime, String detailInfo)
    {
        GismLogger.log("onPageRecord: usedTime = " + usedTime + " , launchTimeStamp = " + launchTime + " , detailInfo = " + detailInfo);
        IGismEvent onUseEvent = GismEventBuilder.onUseGismEvent()
                .usedTime(usedTime)
                .usedDetail(detailInfo)
                .build();
        // The event is dated at the session's launch time, so all page records of one session
        // share that timestamp; detailInfo holds the detector's name:interval:firstTime| entries.
        onEvent(launchTime, onUseEvent);
    }
}
