/*
 * Walks the current call stack to tell whether the caller runs inside the framework's Application
 * onCreate dispatch.
 */
package com.elsavia.tool;

public final class InstrumentationCheck {
    // True when called from Instrumentation.callApplicationOnCreate, or when the stack cannot be inspected
    public static boolean isInstrumentationCreate() {
        try {
            // A new Throwable captures this call's stack without being thrown.
            StackTraceElement[] stackTrace = new Throwable().getStackTrace();
            for (StackTraceElement element : stackTrace) {
                if (element.getClassName().equals("android.app.Instrumentation")
                        && element.getMethodName().equals("callApplicationOnCreate")) {
                    return true;
                }
            }
            return false;
        } catch (Throwable e) {
            return true;
        }
    }
}
