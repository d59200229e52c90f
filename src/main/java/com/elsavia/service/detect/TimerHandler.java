/*
 * Drives the periodic usage tick on the looper it is given: while running is true, each CMD_TIMER
 * message calls the listener and schedules the next message intervalMs later, 600000 ms by
 * default. The owner starts it by setting running and posting the first message; stop clears the
 * flag and removes pending messages.
 */
package com.elsavia.service.detect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elsavia.tool.GismLogger;

public final class TimerHandler extends Handler
{
    static final int CMD_TIMER = 1;
    
    private TickListener listener;
    long intervalMs;
    volatile boolean running = false;
    
    public TimerHandler(Looper looper, TickListener listener)
    {
        super(looper);
        
        this.listener = listener;
        // 定时n分钟记录一次
        intervalMs = 10 * 60 * 1000;
    }
    
    public void stop()
    {
        if (running)
        {
            GismLogger.log("TimerHandler", "stop");
            
            running = false;
            this.removeMessages(CMD_TIMER);
        }
    }
    
    @Override
    public void handleMessage(Message msg)
    {
        // A message that arrives after stop is dropped here and not rescheduled, which ends the
        // cycle.
        if (msg.what == CMD_TIMER && running)
        {
            GismLogger.log("TimerHandler", "onTime");
            
            if (listener != null)
            {
                listener.onTick();
            }
            // Rescheduled after the listener returns, so the next tick comes intervalMs after this
            // tick finished.
            sendEmptyMessageDelayed(CMD_TIMER, intervalMs);
        }
    }
    
    /**
     * 定时器回调
     */
    public interface TickListener
    {
        /**
         * 定时器到点
         */
        void onTick();
    }
}
