// Stand-in for the ByteDance AppLog SDK (not served): the app's log sink.
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable t);
}
