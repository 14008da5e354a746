/*
 * Builds the printed stack trace of a Throwable as a String. Null gives "". If any Throwable in
 * the cause chain is an UnknownHostException, the whole trace is replaced by a fixed marker.
 * Otherwise printStackTrace writes into a StringWriter, which is read after flushing.
 */
package com.ss.android.agilelogger.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

/**
 * Clone version slightly different from
 * {@link android.util.Log#getStackTraceString(Throwable)}
 */
public class StackTraceUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getStackTraceString(Throwable tr) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tr}, null, changeQuickRedirect, true,
                "5ee56196e05d0c74b85b4195612428b4");
        if (result != null) {
            return (String) result.result;
        }
        if (tr == null) {
            return "";
        }

        Throwable t = tr;

        // Walks the cause chain starting at tr itself. An UnknownHostException at any depth
        // short-circuits the method with the marker string, and no trace is printed.
        while (t != null) {
            if (t instanceof UnknownHostException) {
                return "ALOG:UnknownHostException";
            }
            t = t.getCause();
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);

        Throwable throwable = tr;
        try {
            // Anything printStackTrace throws is swallowed, so whatever it wrote before failing is
            // still returned.
            throwable.printStackTrace(pw);
        } catch (Throwable ignore) {
            // ignore printStackTrace exp
        }

        // The flush makes sure everything written through the PrintWriter has reached the
        // StringWriter before its contents are read.
        pw.flush();
        return sw.toString();
    }
}
