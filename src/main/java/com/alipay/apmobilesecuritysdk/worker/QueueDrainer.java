package com.alipay.apmobilesecuritysdk.worker;

/**
 * Drains the runner's queue in order, then exits so a later enqueue can start a fresh thread.
 */
final class QueueDrainer implements Runnable {
    final TaskRunner runner;

    QueueDrainer(TaskRunner runner) {
        this.runner = runner;
    }

    @Override
    public final void run() {
        try {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
            while (true) {
                Runnable r;
                // Read, and given up when empty, under the lock that enqueue holds, so a task
                // added meanwhile is either taken here or starts a new worker.
                synchronized (this.runner) {
                    if (this.runner.queue.isEmpty()) {
                        this.runner.thread = null;
                        break;
                    }
                    r = this.runner.queue.remove(0);
                }
                if (r != null) {
                    // An exception from a task is reported and the loop goes on with the tasks
                    // still queued.
                    try {
                        r.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            // Cleared in every case, so the next enqueue call starts a new thread; a worker that
            // a later enqueue has started meanwhile is left in place.
            synchronized (this.runner) {
                if (this.runner.thread == Thread.currentThread()) {
                    this.runner.thread = null;
                }
            }
        }
    }
}
