package com.ss.android.agilelogger.formatter.message.throwable;

import com.ss.android.agilelogger.formatter.Formatter;

/**
 * Formatter for a Throwable.
 */
public interface ThrowableFormatter extends Formatter {
}
