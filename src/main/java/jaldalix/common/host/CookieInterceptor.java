/*
 * Adds cookies from the process-wide default CookieHandler to each outgoing request, sends it down
 * the chain, then passes the response headers back to that handler for the same URI. Cookies are
 * looked up and stored under one URI. It comes from the OkHttp URL, or from a query-less URI built
 * by URIUtils when that conversion throws. If there is no default handler, the request passes
 * through unchanged and nothing is stored. Errors while gathering cookies or rebuilding the
 * request are printed, and the request still proceeds.
 */
package jaldalix.common.host;

import com.bytedance.frameworks.baselib.network.http.util.URIUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CookieInterceptor implements Interceptor {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public Response intercept(Chain chain) throws IOException {
        // When PatchProxy yields a result, it is returned in place of the whole interception.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{chain}, this, changeQuickRedirect, false, "33b1e11739cfcdc87ef03ef614f0bf65");
        if (patchProxyResult != null) {
            return (Response) patchProxyResult.result;
        }

        Request request = chain.request();
        URI uri;
        try {
            uri = request.url().uri();
        } catch (Exception e) {
            // Reached when the URL cannot be converted to a java.net.URI.
            uri = URIUtils.createUriWithOutQuery(request.url().toString());
        }
        Request.Builder requestBuilder = request.newBuilder();
        // A null default handler skips both the cookie lookup and the later store.
        CookieHandler cookieHandler = CookieHandler.getDefault();
        Headers headers = request.headers();
        try {
            Map<String, List<String>> cookies = null;
            // Maps each header name to all of its values, which is the request-header shape
            // CookieHandler.get expects.
            HashMap requestHeaders = new HashMap();
            if (headers != null) {
                Set<String> names = headers.names();
                if (names != null && !names.isEmpty()) {
                    for (String name : names) {
                        requestHeaders.put(name, headers.values(name));
                    }
                }
            }
            if (cookieHandler != null) {
                try {
                    cookies = cookieHandler.get(uri, requestHeaders);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Join each cookie header's values with "; " and add it to the request
            if (cookies != null && cookies.size() > 0) {
                for (Map.Entry<String, List<String>> entry : cookies.entrySet()) {
                    String key = entry.getKey();
                    StringBuilder sb = new StringBuilder();
                    // Only Cookie, Cookie2 and X-SS-Cookie keys are added, compared without regard
                    // to case, and keys with no values are skipped.
                    if (("X-SS-Cookie".equalsIgnoreCase(key) || "Cookie".equalsIgnoreCase(key) || "Cookie2".equalsIgnoreCase(key)) && !entry.getValue().isEmpty()) {
                        Iterator<String> it = entry.getValue().iterator();
                        int i = 0;
                        while (it.hasNext()) {
                            String next = it.next();
                            // For values ["a=1", "b=2"], i is 0 for the first, so the header
                            // becomes "a=1; b=2".
                            if (i > 0) {
                                sb.append("; ");
                            }
                            sb.append(next);
                            i++;
                        }
                        // addHeader appends, so a cookie header already on the request stays next
                        // to the added one.
                        requestBuilder.addHeader(key, sb.toString());
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            // If build throws, request keeps the original unmodified request.
            request = requestBuilder.build();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Kept outside the try blocks, so a network IOException from proceed reaches the caller.
        Response response = chain.proceed(request);
        HashMap responseHeaders = new HashMap();
        Headers headers2 = response.headers();
        if (headers2 != null) {
            Set<String> names2 = headers2.names();
            if (names2 != null && !names2.isEmpty()) {
                for (String name : names2) {
                    responseHeaders.put(name, headers2.values(name));
                }
            }
        }
        if (cookieHandler != null) {
            try {
                // The handler receives every response header and decides what to store for uri.
                cookieHandler.put(uri, responseHeaders);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return response;
    }
}
