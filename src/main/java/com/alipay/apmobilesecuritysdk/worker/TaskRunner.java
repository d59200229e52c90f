/*
 * Runs submitted tasks one at a time, in submission order, on a single background thread that
 * enqueue starts only when none is running and that QueueDrainer clears once the queue is empty.
 */
package com.alipay.apmobilesecuritysdk.worker;

import java.util.LinkedList;

public final class TaskRunner {
    private static TaskRunner instance = new TaskRunner();
    Thread thread = null;
    LinkedList<Runnable> queue = new LinkedList<>();

    public static TaskRunner getInstance() {
        return instance;
    }

    public final synchronized void enqueue(Runnable r) {
        this.queue.add(r);
        if (this.thread == null) {
            this.thread = new Thread(new QueueDrainer(this));
            this.thread.start();
        }
    }
}
