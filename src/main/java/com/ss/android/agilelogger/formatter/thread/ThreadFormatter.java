package com.ss.android.agilelogger.formatter.thread;

import com.ss.android.agilelogger.formatter.Formatter;

/**
 * Formatter for the logging thread.
 */
public interface ThreadFormatter extends Formatter {
}
