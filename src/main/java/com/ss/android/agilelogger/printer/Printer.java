/*
 * Log sinks that receive items through println, then flush buffered output and release resources.
 */
package com.ss.android.agilelogger.printer;

import com.ss.android.agilelogger.LogItem;

/**
 * Destination of log items.
 */
public interface Printer {
    void println(LogItem logItem);

    void flush();

    void release();
}
