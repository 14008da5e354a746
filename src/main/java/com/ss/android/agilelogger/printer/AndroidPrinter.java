/*
 * Implements Printer with empty bodies. println discards every LogItem, and flush and release do
 * nothing.
 */
package com.ss.android.agilelogger.printer;

import com.meituan.robust.ChangeQuickRedirect;
import com.ss.android.agilelogger.LogItem;

/**
 * Printer specified for Android logcat.
 *
 */
public class AndroidPrinter implements Printer {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void println(LogItem logItem) {
    }

    @Override
    public void flush() {

    }

    @Override
    public void release() {

    }
}
