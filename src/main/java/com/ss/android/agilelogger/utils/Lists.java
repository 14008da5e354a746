/*
 * Provides a static null-tolerant emptiness check for lists. A Robust patch result, when present,
 * replaces the check.
 */
package com.ss.android.agilelogger.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public class Lists {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static <T> boolean isEmpty(List<T> list) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{list}, null, changeQuickRedirect, true,
                "ecd3cd96734ab2b7b9fee06ce94aac81");
        if (result != null) {
            return (Boolean) result.result;
        }
        // Null counts as empty, so callers need no separate null guard. The short-circuit keeps
        // size() from being called on null.
        return list == null || list.size() == 0;
    }
}
