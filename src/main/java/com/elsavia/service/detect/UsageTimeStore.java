/*
 * Keeps the timestamp of the first app use on the latest day of use, in both SharedPreferences and
 * a file, and tells a listener whether a new use is the first ever and the first of the day. The
 * preferences are read first, and the file only when they hold 0.
 */
package com.elsavia.service.detect;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elsavia.util.FileUtil;
import com.elsavia.util.ParamUtil;
import com.elsavia.util.StorageUtil;
import com.elsavia.util.TimeUtil;

import java.io.File;

public final class UsageTimeStore
{
    private SharedPreferences prefs;
    private String filePath;
    
    public UsageTimeStore(Context context)
    {
        prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        
        String secretKey = ParamUtil.getParam(context.getPackageName() + "", "");
        filePath = StorageUtil.getRootDir() + File.separator + "" + File.separator +
                secretKey;
    }
    
    /**
     * 从文件中读取
     *
     * @return 最后一次使用时间的时间戳
     */
    private long readFileTime()
    {
        // An empty or unparsable file counts as 0, meaning no earlier use.
        String savedTime = FileUtil.readFile(filePath, "");
        if (!TextUtils.isEmpty(savedTime))
        {
            try
            {
                return Long.valueOf(savedTime);
            } catch (Exception ignore)
            {
            }
        }
        return 0L;
    }
    
    /**
     * 将时间戳记录到存储中
     */
    private void saveTime(long time)
    {
        // apply writes the preference to disk asynchronously; the file copy is written through
        // FileUtil.
        prefs.edit().putLong("", time).apply();
        
        FileUtil.writeFile(filePath, String.valueOf(time));
    }
    
    /**
     * 先从缓存读，否则从文件读
     *
     * @return 最后一次使用时间的时间戳
     */
    private long loadLastUsed()
    {
        long last = prefs.getLong("", 0L);
        if (last == 0L)
        {
            last = readFileTime();
        }
        return last;
    }
    
    /**
     * 原本使用过？本日是否首次？
     */
    public void recordUsage(long timestamp, UsageListener listener)
    {
        // 非使用时	
        if (timestamp <= 0)
        {
            // A non-positive timestamp is ignored and the listener is not called.
            return;
        }
        
        long last = loadLastUsed();
        boolean isFirstEver = (last == 0L);
        // Example: a stored time from yesterday gives isFirstEver false and isTodayFirst true; a
        // stored time that isSameDay accepts as today gives both false, and nothing is saved.
        boolean isTodayFirst = isFirstEver || !TimeUtil.isSameDay(last);
        if (isTodayFirst)	// 当天首次使用，记录其时间戳
        {
            // Only the day's first use is saved, so later uses on that day keep the earlier stamp.
            saveTime(timestamp);
        }
        listener.onSessionUsage(timestamp, isFirstEver, isTodayFirst);
    }
    
    public interface UsageListener
    {
        void onSessionUsage(long timestamp, boolean isFirstEver, boolean isTodayFirst);
    }
}
