/*
 * Formats a log message by handing it back unchanged. The Object overload casts to String and
 * calls the String overload, which returns its argument as is, unless a Robust patch returns a
 * result first.
 */
package com.ss.android.agilelogger.formatter.message;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ss.android.agilelogger.formatter.Formatter;

import java.util.Date;

public class DefaultDateFormatter implements Formatter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Date date;

    public DefaultDateFormatter() {
        this("MM-dd HH:mm:ss");
    }

    public DefaultDateFormatter(String pattern) {
        date = new Date();
    }

    @Override
    public String format(Object data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false,
                "7602a640f379cb78109cf74ccd13c6d7");
        // A non-null PatchProxyResult means a patch has taken over this call, so its value is
        // returned and the body below is skipped.
        if (result != null) {
            return (String) result.result;
        }
        // The cast picks the String overload instead of recursing into this one. A non-String
        // argument throws ClassCastException, and null comes back as null.
        return format((String) data);
    }

    public String format(String data) {
        return data;
    }
}
