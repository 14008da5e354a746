/*
 * Returns each URI's string form unchanged, unless a hot patch supplies another result. It ignores
 * dispatch callbacks and reports itself disabled.
 */
package sdk.common.host;

import android.net.Uri;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class PassthroughUrlRewriter extends UrlRewriter {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onDispatch(String url, boolean success, int errorCode) {

    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    public PassthroughUrlRewriter() {
        // Uses the unknown dispatch strategy, where the host-mapping rewriter uses the static one.
        super(DispatchStrategy.UNKNOWN_DISPATCH_STRATEGY);
    }

    @Override
    public String rewriteUri(Uri uri) {
        // lets a hot patch replace this method
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{uri}, this, changeQuickRedirect, false, "b090fe082cdf82cfc324878c9447f672");
        // A non-null proxy result means a patch handled the call.
        if (proxyResult != null) {
            return (String) proxyResult.result;
        }
        return uri.toString();
    }
}
