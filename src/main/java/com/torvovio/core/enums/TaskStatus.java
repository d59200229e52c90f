/*
 * Lists four task outcomes, each with a code equal to its constant name and a short message, read
 * through getTaskCode and getTaskMsg.
 */
package com.torvovio.core.enums;

/**
 * 任务状态
 */
public enum TaskStatus {
  SUCCESS("SUCCESS", "成功"),
  FAIL("FAIL", "失败"),
  TIMEOUT("TIMEOUT", "超时"),
  UNKNOWN("UNKNOWN", "结果未知");

  private final String taskCode;
  private final String taskMsg;

  TaskStatus(String taskCode, String taskMsg) {
    this.taskCode = taskCode;
    this.taskMsg = taskMsg;
  }

  public String getTaskCode() {
    return taskCode;
  }

  public String getTaskMsg() {
    return taskMsg;
  }
}
