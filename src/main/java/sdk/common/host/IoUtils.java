/*
 * Closes a Closeable without ever propagating a failure: null is ignored and any Throwable thrown
 * by close is swallowed.
 */
package sdk.common.host;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Closeable;

public class IoUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void closeQuietly(Closeable closeable) {
        // A non-null patch-proxy result skips the close entirely.
        if (PatchProxy.proxy(new Object[]{closeable}, null, changeQuickRedirect, true, "47260a33b9c1c3ea802002b6c1badb6d") != null) {
            return;
        }
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable th) {
            }
        }
    }
}
