/*
 * Two task kinds, ORDER and QUERY_RESULT, with no data attached.
 */
package com.torvovio.core.enums;

/**
 * 任务功能类型
 */
public enum FunctionType {
  ORDER, QUERY_RESULT
}
