package com.ss.android.agilelogger.formatter.stacktrace;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * Default stacktrace formatter,formatted text so that it looks like this:
 * <p>
 *
 * <p>
 * ├ com.ss.android.agilelogger.Logger.backStackTrace(Logger.java:21)
 * ├ com.ss.android.agilelogger.Logger.operatorPrinter(Logger.java:8)
 * └ com.ss.android.agilelogger.Logger.d(Logger.java:2)
 *
 */

public class DefaultStackTraceFormatter implements StackTraceFormatter {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public String format(Object data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false,
                "cb69a8da8724e26ab6bea06997a81bb2");
        if (result != null) {
            return (String) result.result;
        }
        return format((StackTraceElement[]) data);
    }

    /**
     * Null or empty input gives null, not an empty string. One element gives "\t─ " plus that
     * element on the same line. With two or more elements, a leading newline comes first, then one
     * tab-indented line per element: "├ " before each element except the last, which gets "└ ".
     * For elements a, b and c the result is "\n\t├ a\n\t├ b\n\t└ c", with no trailing newline.
     */
    public String format(StackTraceElement[] data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false,
                "f866cd437dbe25b5b55f8415a1788a42");
        if (result != null) {
            return (String) result.result;
        }
        StringBuilder stringBuilder = new StringBuilder(256);
        if (data == null || data.length == 0) {
            return null;
        } else if (data.length == 1) {
            return "\t\u2500 " + data[0].toString();
        } else {
            for (int i = 0, len = data.length; i < len; i++) {
                if (i == 0) {
                    // The leading newline pushes the tree onto its own lines below whatever text
                    // the caller puts before it.
                    stringBuilder.append("\n");
                }
                if (i != len - 1) {
                    stringBuilder.append("\t\u251C ").append(data[i].toString()).append("\n");
                } else {
                    stringBuilder.append("\t\u2514 ").append(data[i].toString());
                }
            }
            return stringBuilder.toString();
        }
    }
}
