/*
 * Measures foreground time per activity and per session through Application lifecycle callbacks,
 * with its timer on the main looper. A resume opens a record stamped with the current time and
 * starts the ten-minute timer if it is stopped; a pause, a timer tick or an exit closes the record
 * and adds its elapsed time and a detail entry to the running totals. Each tick and the end of the
 * session pass any non-zero totals to the callback as a page record and then clear them. The first
 * created activity starts the session, which hands the launch time to UsageTimeStore, and the
 * store's answer reaches the callback as an app launch.
 */
package com.elsavia.service.detect;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.SparseArray;

import com.elsavia.tool.GismLogger;

/**
 * detect and record used time
 */
public final class ActivityUsageDetector implements Application.ActivityLifecycleCallbacks,
        UsageTimeStore.UsageListener, TimerHandler.TickListener
{
    private final Context context;
    private final UsageTimeStore store;
    /**
     * Milliseconds summed over the intervals closed since the last report.
     */
    private long usedTime;
    /**
     * Holds one name:interval:firstTime| entry for each closed interval.
     */
    private StringBuffer usedDetail;
    /**
     * Zero means the session has no start time yet; once set, it stays until resetState.
     */
    private long launchTime;
    /**
     * Open records keyed by activity hashCode; a paused activity has no record until it resumes
     * again.
     */
    private SparseArray<ActivityRecord> activities;
    public TimerHandler timer;
    public DetectCallback callback;
    
    // 当前Activity状态、应用状态维护
    public volatile int currentActivityId = 0;
    /**
     * Activities created and not yet destroyed; going from 0 to 1 starts the session and dropping
     * back to 0 ends it.
     */
    public int activityCount;
    private volatile boolean sessionStarted = false;
    
    public ActivityUsageDetector(Application application)
    {
        activityCount = 0;
        launchTime = 0;
        activities = new SparseArray<>();
        
        context = application.getApplicationContext();
        store = new UsageTimeStore(context);
        timer = new TimerHandler(Looper.getMainLooper(), this);
        
        // 【重要】监听应用的生命周期（Activity、前/后台、退出应用）
        application.registerActivityLifecycleCallbacks(this);
        
        resetState();
    }
    
    /**
     * Starts the session at most once. launchTime is fixed on the first attempt even when the
     * permission check fails, so a retry with requirePermission false keeps the same time;
     * sessionStarted stays false until the store has been called.
     */
    void startSession(boolean requirePermission)
    {
        if (!sessionStarted)
        {
            if (launchTime == 0)
            {
                launchTime = System.currentTimeMillis();
            }
            if (!requirePermission || hasPhoneStatePermission())
            {
                sessionStarted = true;
                store.recordUsage(launchTime, this);
            }
        }
    }
    
    private void resetState()
    {
        currentActivityId = 0;
        activities.clear();
        resetUsage();
        sessionStarted = false;
        launchTime = 0;
    }
    
    private void resetUsage()
    {
        usedTime = 0;
        usedDetail = new StringBuffer();
    }
    
    private void reportUsage()
    {
        // Zero usage sends nothing, but the totals are cleared either way.
        if (callback != null && usedTime > 0) {
            callback.onPageRecord(usedTime, launchTime, usedDetail.toString());
        }
        resetUsage();
    }
    
    private boolean hasPhoneStatePermission()
    {
        // Below API 23 permissions are granted at install time, so the check passes there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                context.checkSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED;
    }
    
    /**
     * Closes an activity's open interval and returns false when there is no record or no time has
     * passed since its last stamp. With resume true, the record is put back with lastTime now and
     * resumeCount plus one, so the next close counts only time after this one. Example: lastTime
     * 1000, now 4000, firstTime 500 and name a.Main give interval 3000 and the detail
     * a.Main:3000:500|.
     */
    public boolean endActivity(int activityId, boolean resume)
    {
        long now = System.currentTimeMillis();
        ActivityRecord old = activities.get(activityId);
        if (old == null || old.lastTime >= now)
        {
            return false;
        }
        
        activities.remove(activityId);
        if (resume)
        {
            activities.append(activityId, new ActivityRecord(old.name, old.resumeCount + 1, old.firstTime, now));
        }
        
        // 计算本页面的使用时间
        long start = old.lastTime;
        long interval = now - start;
        usedTime += interval;
        usedDetail.append(old.name).append(":").append(interval).append(":")
                .append(old.firstTime).append("|");
        
        return true;
    }
    
    /**
     * Order matters: stopping the timer first prevents a tick in between, and usage must be
     * reported before resetState clears launchTime, which reportUsage passes on.
     */
    public void stopTracking()
    {
        timer.stop();
        
        reportUsage();
        
        resetState();
    }
    
    // UsageListener define ///////////////////////////////////////////////////////////////////////
    
    @Override
    public void onSessionUsage(long timestamp, boolean isFirstEver, boolean isTodayFirst)
    {
        if (callback != null)
        {
            callback.onAppLaunch(timestamp, isFirstEver, isTodayFirst);
        }
    }
    
    // TickListener define ////////////////////////////////////////////////////////////////////////
    
    @Override
    public void onTick()
    {
        // 重新开始计时，并再根据定时数据计算一次时长
        if (!endActivity(currentActivityId, true))
        {
            // When the current activity has no open record, because it was paused, the timer stops
            // until the next resume; intervals already closed by pauses are still reported below.
            timer.stop();
        }
        reportUsage();
    }
    
    // ActivityLifecycleCallbacks define //////////////////////////////////////////////////////////
    
    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle)
    {
        // Only the first activity of a session tries to start it, and only with READ_PHONE_STATE
        // granted; otherwise sessionStarted stays false and a later startSession call can retry.
        if (activityCount == 0)
        {
            startSession(true);
        }
        activityCount++;
        GismLogger.log("onActivityCreated: " + activityCount);
    }
    
    @Override
    public final void onActivityStarted(Activity activity)
    {
    }
    
    @Override
    public final void onActivityResumed(Activity activity)
    {
        long now = System.currentTimeMillis();
        // The hashCode is the record key; resuming the same activity again replaces its record
        // with fresh times.
        currentActivityId = activity.hashCode();
        activities.append(currentActivityId,
                new ActivityRecord(activity.getClass().getName(), 0, now, now));
        // Only a resume while the timer is stopped schedules a tick, intervalMs later.
        if (!timer.running)
        {
            GismLogger.log("TimerHandler", "start");
            timer.running = true;
            timer.sendEmptyMessageDelayed(TimerHandler.CMD_TIMER, timer.intervalMs);
        }
        GismLogger.log("onActivityResumed: " + activities.size());
    }
    
    @Override
    public final void onActivityPaused(Activity activity)
    {
        // 【重要】应用在入后台时，会回调这里的onActivityPaused()
        endActivity(activity.hashCode(), false);
        GismLogger.log("onActivityPaused: " + activities.size());
    }
    
    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle)
    {
    }
    
    @Override
    public final void onActivityStopped(Activity activity)
    {
    }
    
    @Override
    public final void onActivityDestroyed(Activity activity)
    {
        // The last destroyed activity ends the session: the timer stops, usage is reported and all
        // state is cleared.
        if (--activityCount == 0)
        {
            stopTracking();
        }
        GismLogger.log("onActivityDestroyed: " + activityCount);
    }
    
    // ActivityRecord define //////////////////////////////////////////////////////////////////////
    
    final class ActivityRecord
    {
        String name;
        long firstTime;     // 首次resume时间，同一Activity可被反复resume
        /**
         * Start of the time not yet counted; a tick moves it forward when it closes and reopens
         * the record.
         */
        long lastTime;
        int resumeCount;    // 同一Activity可被反复resume
        
        public ActivityRecord(String name, int resumeCount, long firstTime, long lastTime)
        {
            this.name = name;
            this.resumeCount = resumeCount;
            this.firstTime = firstTime;
            this.lastTime = lastTime;
        }
    }
}
