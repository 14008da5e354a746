/*
 * Provides a static emptiness check for strings that treats null like "". A Robust patch result,
 * when present, replaces the check.
 */
package com.ss.android.agilelogger.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class StringUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static boolean isEmpty(String text) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{text}, null, changeQuickRedirect, true,
                "db34d8b9eda47e1dc0d5ed6659ec60bd");
        if (result != null) {
            return (Boolean) result.result;
        }
        // Returns true for null or a zero-length string. Whitespace-only text such as " " counts
        // as non-empty.
        return text == null || text.length() == 0;
    }
}
