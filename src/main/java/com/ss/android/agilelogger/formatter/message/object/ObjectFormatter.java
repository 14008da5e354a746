package com.ss.android.agilelogger.formatter.message.object;

import com.ss.android.agilelogger.formatter.Formatter;

/**
 * Formatter for an object logged as a message.
 */
public interface ObjectFormatter extends Formatter {
}
