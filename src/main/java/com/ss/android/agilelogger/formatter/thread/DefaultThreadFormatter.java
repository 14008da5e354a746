/*
 * Formats a Thread as "Thread: " followed by its name. The Object overload casts and forwards to
 * the Thread overload, and a Robust patch result takes precedence at either step.
 */
package com.ss.android.agilelogger.formatter.thread;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * Default implementation for Thread formatter
 *
 */
public class DefaultThreadFormatter implements ThreadFormatter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final String THREAD_PREFIX = "Thread: ";

    @Override
    public String format(Object data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false,
                "519c54314af31d273520f9df02084cd3");
        if (result != null) {
            return (String) result.result;
        }
        return format((Thread) data);
    }

    public String format(Thread data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false,
                "d3e68680c6cae863a8299ad3eb377761");
        if (result != null) {
            return (String) result.result;
        }
        // For the main thread this gives "Thread: main". A null thread fails at getName with
        // NullPointerException.
        return (new StringBuffer()).append(THREAD_PREFIX)
                .append(data.getName()).toString();
    }
}
