/*
 * Holds a task's outcome: its TaskStatus plus response code, message and data strings, all printed
 * by toString.
 */
package com.torvovio.core.task;

import com.torvovio.core.enums.TaskStatus;

/**
 * 任务结果
 */
public class TaskMessage {

  public TaskStatus taskStatus;

  public String resp_code;

  public String resp_msg;

  public String resp_data;

  @Override
  public String toString() {
    return "TaskMessage{taskStatus=" + taskStatus + ", resp_code='" + resp_code + "', resp_msg='"
        + resp_msg + "', resp_data='" + resp_data + "'}";
  }
}
