/*
 * Renders a Throwable as log text. The Object overload casts to Throwable, and the typed overload
 * delegates to StackTraceUtils.getStackTraceString. That method gives an empty string for null and
 * a short marker when any cause is an UnknownHostException.
 */
package com.ss.android.agilelogger.formatter.message.throwable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ss.android.agilelogger.utils.StackTraceUtils;

public class DefaultThrowableFormatter implements ThrowableFormatter {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public String format(Object data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false,
                "8394b6d3efc167816bb8054fa46e7f0f");
        if (result != null) {
            return (String) result.result;
        }
        // Casting selects format(Throwable). Passing something that is not a Throwable throws
        // ClassCastException.
        return format((Throwable) data);
    }

    public String format(Throwable data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false,
                "d7a6b9c393ab29f66e128e6cbccb65e6");
        if (result != null) {
            return (String) result.result;
        }
        return StackTraceUtils.getStackTraceString(data);
    }
}
