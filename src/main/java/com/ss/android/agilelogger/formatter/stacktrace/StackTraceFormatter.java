package com.ss.android.agilelogger.formatter.stacktrace;

import com.ss.android.agilelogger.formatter.Formatter;

/**
 * Formatter for a stack trace.
 */
public interface StackTraceFormatter extends Formatter {
}
