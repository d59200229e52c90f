/*
 * Gates Logcat output on a static flag or on marker files under PathConfig.BASE_PATH. The files
 * are checked on every call, so creating or deleting one takes effect without a restart. log
 * writes when either the flag or the "debug" file is present. logWithStack and traceEntry dump the
 * current call stack when the "stackTrace" file exists.
 */
package com.lorvetor.sdk.util;

import android.util.Base64;
import android.util.Log;

import com.lorvetor.sdk.pay.PathConfig;

public class DebugLog {

	private static boolean debugEnabled;

	private static final byte[] encodedHeader = new byte[] { 53, 97, 67, 71, 53, 113,
			67, 73, 54, 76, 101, 102, 54, 76, 105, 113, 55, 55, 121, 97 };

	public static void setDebugEnabled(boolean enabled) {
		debugEnabled = enabled;
	}

	// Enabled when the "speedhack" flag file exists
	public static boolean isSpeedHackEnabled() {
		boolean enabled = false;
		try {
			enabled = FileUtils.exists(PathConfig.BASE_PATH + "speedhack");
		} catch (Exception e) {
		}
		return enabled;
	}

	public static void traceEntry() {
		logWithStack("StackTrace");
	}

	public static boolean isStackTraceEnabled() {
		boolean enabled = false;
		try {
			enabled = FileUtils.exists(PathConfig.BASE_PATH + "stackTrace");
		} catch (Exception e) {
		}
		return enabled;
	}

	/**
	 * msg becomes the Logcat tag, not the body; the body is the stack text.
	 */
	public static void logWithStack(String msg) {
		if (isStackTraceEnabled())
			Log.d(msg, buildStackTrace());
	}

	/**
	 * Uses the fixed tag "xwsdk". The flag is checked first, so the file lookup is skipped while
	 * it is set.
	 */
	public static void log(String msg) {
		if (debugEnabled || isDebugEnabled()) {
			Log.d("xwsdk", msg);
		}
	}

	public static void log(String TAG, String msg) {
		if (debugEnabled || isDebugEnabled()) {
			Log.d(TAG, msg);
		}
	}

	/**
	 * Any exception from the file check yields false, so logging stays off.
	 */
	public static boolean isDebugEnabled() {
		boolean enabled = false;
		try {
			enabled = FileUtils.exists(PathConfig.BASE_PATH + "debug");
		} catch (Exception e) {
		}
		return enabled;
	}

	/**
	 * Starts with the decoded header, then adds one "\tat class.method(file:line)" line per frame
	 * from index 1 on. The empty check only skips the newline when the builder holds nothing yet.
	 */
	private static String buildStackTrace() {
		StackTraceElement[] elements = Thread.currentThread().getStackTrace();
		StringBuilder builder = new StringBuilder();
		builder.append(new String(Base64.decode(encodedHeader, Base64.NO_WRAP)));
		for (int i = 1; i < elements.length; i++) {
			if (!builder.toString().equals("")) {
				builder.append("\n");
			}
			StackTraceElement element = elements[i];
			builder.append("\tat ").append(element.getClassName()).append(".").append(element.getMethodName()).append("(")
					.append(element.getFileName()).append(":").append(element.getLineNumber()).append(")");
		}
		return builder.toString();
	}
}
