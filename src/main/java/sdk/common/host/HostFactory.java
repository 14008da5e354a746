/*
 * Builds a HostApi for an Android context, letting an installed Robust patch supply the result
 * before the built-in path runs. The static create asks PatchProxy first and otherwise hands off
 * to one shared DefaultCreator. DefaultCreator repeats the same patch check for its own method
 * before delegating to HostApiLoader.load.
 */
package sdk.common.host;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class HostFactory {
    public static ChangeQuickRedirect changeQuickRedirect;
    static final DefaultCreator defaultCreator = new DefaultCreator();

    /**
     * The mid argument reaches only the patch proxy; the default path builds the host from the
     * context alone.
     */
    public static HostApi create(Context context,String mid) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context,mid}, null, changeQuickRedirect, true, "4d3780b40267e393d9b8045c456c44e0");
            if (proxy != null) {
            return (HostApi) proxy.result;
            }
        return defaultCreator.create(context);
    }


    public static class DefaultCreator {
    public static ChangeQuickRedirect changeQuickRedirect;
        private DefaultCreator() {
        }
        public HostApi create(Context context)
        {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "6252d2d0428d7c7523509baa09e17530");
            if (proxy != null) {
                return (HostApi) proxy.result;
            }
            return HostApiLoader.load(context);
        }
    }
}
