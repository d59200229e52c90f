/*
 * Checks that InstrumentationCheck.isInstrumentationCreate answers true while Application.onCreate
 * runs and false afterwards. RecordingApp keeps the answer it saw inside onCreate in a static, and
 * the test compares that with a call from the test body.
 */
package com.elsavia.tool;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = InstrumentationCheckTest.RecordingApp.class)
public class InstrumentationCheckTest {
    public static class RecordingApp extends Application {
        static boolean inCreate;

        @Override
        public void onCreate() {
            super.onCreate();
            inCreate = InstrumentationCheck.isInstrumentationCreate();
        }
    }

    @Test
    public void trueOnlyInsideTheApplicationCreateCall() {
        assertTrue(RecordingApp.inCreate);
        assertFalse(InstrumentationCheck.isInstrumentationCreate());
    }
}
