package com.ss.android.agilelogger.formatter;

/**
 * Turns one piece of log data into its text form.
 */
public interface Formatter {
    String format(Object data);
}
