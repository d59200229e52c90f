/*
 * Runs error-log reports off the caller's thread: each report call hands one
 * ErrorLogRequest.reportError call to a shared cached thread pool, so the caller returns at once
 * and any exception is only printed.
 */
package com.tallerel.sdk.base.device;

import com.tallerel.sdk.net.request.ErrorLogRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步上报
 */

public class AsyncReporter
{
    private static ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Defaults eventId to "0" and eventData to an empty string.
     */
    public static void report(final int type)
    {
        report(type, "0", "");
    }

    public static void report(final int type, final String eventId, final String eventData)
    {
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    new ErrorLogRequest().reportError(type, eventId, eventData);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

}
