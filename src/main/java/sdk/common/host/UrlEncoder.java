/*
 * URL-encodes a value in the given charset through java.net.URLEncoder, and reports an unsupported
 * charset as an IllegalArgumentException.
 */
package sdk.common.host;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class UrlEncoder {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String urlEncode(final String value, final String charset) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{value, charset}, null, changeQuickRedirect, true, "1bd1558aede358bb6614823f976c0c57");
        if (result != null) {
            return (String) result.result;
        }
        try {
            // Uses form encoding, so with UTF-8 "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(value, charset);
        } catch (final UnsupportedEncodingException ex) {
            throw new IllegalArgumentException(ex);
        }
    }

}
