/*
 * Checks that the TaskRunner singleton runs queued tasks one after another on a single worker
 * thread, that an exception in one task does not stop later ones, and that once the worker has
 * ended a new task starts a fresh one.
 */
package com.alipay.apmobilesecuritysdk.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest {

    @Test
    public void tasksRunInOrderOnOneWorkerAndAFailingTaskDoesNotHoldTheRest() throws Exception {
        final List<String> ran = new CopyOnWriteArrayList<>();
        final CountDownLatch gate = new CountDownLatch(1);
        final CountDownLatch first = new CountDownLatch(1);
        TaskRunner runner = TaskRunner.getInstance();
        // This task blocks on gate until all four tasks are queued, so the others wait behind it
        // on the same worker.
        runner.enqueue(() -> {
            ran.add("a:" + Thread.currentThread().getId());
            try {
                gate.await();
            } catch (InterruptedException ignore) {
            }
        });
        runner.enqueue(() -> ran.add("b:" + Thread.currentThread().getId()));
        runner.enqueue(() -> {
            throw new IllegalStateException("boom");
        });
        runner.enqueue(() -> ran.add("c"));
        gate.countDown();
        // Polls for up to 200 × 10 ms = 2 s for the worker field to clear, which the test takes as
        // the queue having drained.
        for (int i = 0; i < 200 && runner.thread != null; i++) {
            Thread.sleep(10);
        }

        assertEquals(3, ran.size());
        // The throwing task adds nothing, so three entries remain; equal thread ids after the
        // two-character prefix show that a and b ran on one thread.
        assertEquals(ran.get(0).substring(2), ran.get(1).substring(2));
        assertTrue(ran.get(1).startsWith("b:"));
        assertEquals("c", ran.get(2));

        // the worker has ended; the next task starts a new one
        runner.enqueue(first::countDown);
        assertTrue(first.await(5, TimeUnit.SECONDS));
    }
}
