/*
 * Drives ActivityUsageDetector through Robolectric activity lifecycles and records what it reports
 * to its DetectCallback: launch flags as "firstEver/todayFirst" strings, and each page's used time
 * and detail text. Phone-state permission is granted by default, and each detector is built fresh
 * and feeds the same lists.
 */
package com.elsavia.service.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UsageTimeTest {
    private Application app;
    private final List<String> launches = new ArrayList<>();
    private final List<Long> usedTimes = new ArrayList<>();
    private final List<String> details = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
    }

    private ActivityUsageDetector detector() {
        ActivityUsageDetector detector = new ActivityUsageDetector(app);
        detector.callback = new DetectCallback() {
            @Override
            public void onAppLaunch(long timestamp, boolean isFirstEver, boolean isTodayFirst) {
                launches.add(isFirstEver + "/" + isTodayFirst);
            }

            @Override
            public void onPageRecord(long usedTime, long launchTime, String detailInfo) {
                usedTimes.add(usedTime);
                details.add(detailInfo);
            }
        };
        return detector;
    }

    @Test
    public void firstOpenEverThenSameDayThenNextDay() {
        ActivityUsageDetector first = detector();
        Robolectric.buildActivity(Activity.class).create().destroy();
        // Unregistering the previous detector keeps it from also reporting the next activity.
        app.unregisterActivityLifecycleCallbacks(first);

        ActivityUsageDetector sameDay = detector();
        Robolectric.buildActivity(Activity.class).create().destroy();
        app.unregisterActivityLifecycleCallbacks(sameDay);

        // 86,400,000 ms is 24 hours, so the stored time falls on the previous day and the next
        // launch is expected as not first ever but first today.
        long yesterday = System.currentTimeMillis() - 86400000L;
        app.getSharedPreferences("", 0).edit().putLong("", yesterday).commit();
        detector();
        Robolectric.buildActivity(Activity.class).create();

        assertEquals(List.of("true/true", "false/false", "false/true"), launches);
    }

    @Test
    public void sessionWaitsForPhonePermissionUntilTheEnterTask() {
        shadowOf(app).denyPermissions("android.permission.READ_PHONE_STATE");
        ActivityUsageDetector detector = detector();
        // With the permission denied, creating an activity reports no launch yet.
        Robolectric.buildActivity(Activity.class).create();
        assertTrue(launches.isEmpty());

        // Posting a SessionEndTask on the detector's timer and advancing the looper one second
        // runs it, after which the held-back launch is reported.
        detector.timer.postDelayed(new SessionEndTask(detector), 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(List.of("true/true"), launches);
    }

    @Test
    public void timeInUseIsReportedEveryTenMinutesAndWhenTheLastActivityCloses() throws Exception {
        detector();
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();

        // The 5 ms sleeps make each reported span at least 5 ms, which the last assertions check.
        Thread.sleep(5); // used time is wall-clock time
        // Ten minutes of looper time are expected to trigger exactly one periodic report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals(1, usedTimes.size());
        Thread.sleep(5);
        // Closing the only activity produces the second report.
        page.pause().stop().destroy();

        assertEquals(2, usedTimes.size());
        assertTrue(usedTimes.toString(), usedTimes.get(0) >= 5 && usedTimes.get(1) >= 5);
        // The detail is expected as the class name, the used time and one more number, joined by
        // colons and ending in a pipe.
        assertTrue(details.get(1), details.get(1).matches("android\\.app\\.Activity:" + usedTimes.get(1) + ":\\d+\\|"));
    }
}
