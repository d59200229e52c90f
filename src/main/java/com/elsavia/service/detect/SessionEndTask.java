/*
 * Runs on the detector's timer to start the session without the phone-state permission check;
 * startSession ignores it once a session has started.
 */
package com.elsavia.service.detect;

/**
 * event for app launch
 */
public final class SessionEndTask implements Runnable
{
    final ActivityUsageDetector detector;
    
    public SessionEndTask(ActivityUsageDetector detector)
    {
        this.detector = detector;
    }
    
    @Override
    public final void run()
    {
        detector.startSession(false);
    }
}
