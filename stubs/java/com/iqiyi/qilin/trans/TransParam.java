// Stand-in for the iQiyi QiLin attribution SDK (not served): log levels.
package com.iqiyi.qilin.trans;

public final class TransParam {
    public enum LogLevel {
        LOG_DEBUG
    }
}
