/*
 * Callback contract for receiving a TaskMessage that reports a task's status.
 */
package com.torvovio.other.web;

import com.torvovio.core.task.TaskMessage;

public interface TaskListener {
    void onTaskMessage(TaskMessage taskMessage);
}
