package sdk.common.host;

import android.net.Uri;

/**
 * URL helpers of the token module.
 */
public class UrlUtils2 {
    /** Host of an absolute URL, or null when it has none. */
    public static String getHost(String url) {
        if (url == null) {
            return null;
        }
        String host = Uri.parse(url).getHost();
        return host == null || host.isEmpty() ? null : host;
    }
}
