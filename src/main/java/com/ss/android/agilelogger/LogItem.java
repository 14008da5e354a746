package com.ss.android.agilelogger;

/**
 * One log record handed to the printers.
 */
public class LogItem {
}
