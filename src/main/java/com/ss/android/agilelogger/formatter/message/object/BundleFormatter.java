/*
 * Turns an android.os.Bundle into log text. The Object overload casts and forwards to the Bundle
 * overload, which hands the Bundle to ObjectToStringUtils.bundleToString. At each step a non-null
 * Robust patch result is returned instead of running the body.
 */
package com.ss.android.agilelogger.formatter.message.object;

import android.os.Bundle;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ss.android.agilelogger.utils.ObjectToStringUtils;

public class BundleFormatter implements ObjectFormatter {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public String format(Object data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false,
                "04d0da187b729aca9f79dc323fcc8ad6");
        if (result != null) {
            return (String) result.result;
        }
        // Casting to Bundle selects the typed overload. Any other non-null type throws
        // ClassCastException here.
        return format((Bundle) data);
    }

    public String format(Bundle data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false,
                "170239b8273f23df2218899f8961ef57");
        if (result != null) {
            return (String) result.result;
        }
        // The result is exactly what bundleToString returns. This method adds no prefix, suffix or
        // null handling of its own.
        return ObjectToStringUtils.bundleToString(data);
    }

}
