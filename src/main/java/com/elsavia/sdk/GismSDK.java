package com.elsavia.sdk;

import com.elsavia.sdk.callback.onOaidGetCallback;
import com.elsavia.sdk.event.IGismEvent;
import com.elsavia.service.GismService;
import com.elsavia.thread.ThreadPools;

/**
 * SDK entry: hands each call to {@link GismService}.
 */
public final class GismSDK
{
    public static void init(GismConfig config)
    {
        GismService.initAgent();
        GismService.getInstance().init(config);
    }
    
    public static void onLaunchApp()
    {
        GismService.getInstance().onEnterApp();
    }
    
    /**
     * The event is stamped with the time of this call.
     */
    public static void onEvent(IGismEvent event)
    {
        GismService.getInstance().onEvent(System.currentTimeMillis(), event);
    }
    
    public static void onExitApp()
    {
        GismService.getInstance().onExitApp();
    }
    
    /**
     * Looks the OAID up on a pool thread (vendor services may block) and answers on the main thread.
     */
    public static void getOaid(final onOaidGetCallback callback)
    {
        ThreadPools.execute(new Runnable()
        {
            @Override
            public void run()
            {
                final String oaid = GismService.getInstance().getOaidSync();
                ThreadPools.runOnMainThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        callback.onOaidGet(oaid);
                    }
                });
            }
        });
    }
}
