/*
 * Turns an android.content.Intent into log text. The Object overload casts and forwards to the
 * Intent overload, which calls ObjectToStringUtils.intentToString. Either step returns a Robust
 * patch result instead when one is present.
 */
package com.ss.android.agilelogger.formatter.message.object;

import android.content.Intent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ss.android.agilelogger.utils.ObjectToStringUtils;

public class IntentFormatter implements ObjectFormatter {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public String format(Object data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false,
                "23f687933019d103b7aedd212c52e54e");
        if (result != null) {
            return (String) result.result;
        }
        // The cast routes the call to format(Intent). A non-Intent, non-null argument throws
        // ClassCastException.
        return format((Intent) data);
    }

    public String format(Intent data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false,
                "fe23652bbd94e3b96acac51198288efa");
        if (result != null) {
            return (String) result.result;
        }
        // Whatever intentToString produces, including its handling of null, is returned unchanged.
        return ObjectToStringUtils.intentToString(data);
    }
}
