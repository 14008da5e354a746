/*
 * Rewrites a URI by replacing its host with one from a host-to-host map built once from a JSON
 * object. The constructor fills the map, and rewriteUri looks up each URI's host and swaps it in
 * the URI string. It ignores dispatch callbacks and reports itself disabled.
 */
package sdk.common.host;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class HostMappingUrlRewriter extends UrlRewriter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = HostMappingUrlRewriter.class.getSimpleName();
    /**
     * Never holds an empty key or value, and stays empty when the JSON object is null.
     */
    private Map<String, String> hostReplacements;

    public HostMappingUrlRewriter(JSONObject hostReplacementsJson) {
        super(DispatchStrategy.STATIC_DISPATCH_STRATEGY);
        hostReplacements = new HashMap<String, String>();
        if (hostReplacementsJson == null) {
            return;
        }
        Iterator<String> keys = hostReplacementsJson.keys();
        while (keys.hasNext()) {
            String host = keys.next();
            String replacement = hostReplacementsJson.optString(host);
            // Entries with an empty host or replacement are skipped, so any map hit has text to
            // substitute.
            if (TextUtils.isEmpty(host) || TextUtils.isEmpty(replacement)) {
                continue;
            }
            hostReplacements.put(host, replacement);
        }
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void onDispatch(String url, boolean success, int errorCode) {
        // do nothing for static host mapping url rewriter
    }

    @Override
    public String rewriteUri(Uri uri) {
        // lets a hot patch replace this method
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{uri}, this, changeQuickRedirect, false, "c10fcab5c234cf60fb046612277b0924");
        // A non-null proxy result means a patch handled the call, and that result is returned in
        // place of the code below.
        if (proxyResult != null) {
            return (String) proxyResult.result;
        }
        String host = uri.getHost();
        String result = uri.toString();
        // HashMap allows a null key, so a URI with no host finds no entry and its string is
        // returned unchanged.
        String replacement = hostReplacements.get(host);
        if (!TextUtils.isEmpty(replacement)) {
            Logger.d(TAG, "replace host " + replacement + " for " + host);
            result = result.replaceFirst(host, replacement);
        }
        return result;
    }
}
