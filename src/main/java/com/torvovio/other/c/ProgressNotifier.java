/*
 * Runnable that AsyncPayTask posts to the main thread on each progress update.
 */
package com.torvovio.other.c;

public class ProgressNotifier implements Runnable {
    public ProgressNotifier(AsyncPayTask asyncPayTask) {
    }

    @Override
    public void run() {
    }
}
