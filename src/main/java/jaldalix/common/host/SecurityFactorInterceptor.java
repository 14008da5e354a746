/*
 * Asks NetworkParams.tryAddSecurityFactor for extra headers, given the request URL and its headers
 * as a multimap. A null answer sends the original request unchanged. Otherwise a copy is sent with
 * the same URL, method, body and tag, plus the returned headers.
 */
package jaldalix.common.host;

import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SecurityFactorInterceptor implements Interceptor {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public Response intercept(Chain chain) throws IOException {
        // When PatchProxy yields a result, it is returned instead of proceeding.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{chain}, this, changeQuickRedirect, false, "ffcc010adf573acd455ed4d1d47a9129");
        if (patchProxyResult != null) {
            return (Response) patchProxyResult.result;
        }

        Request request = chain.request();
        Map<String, String> securityHeaders = NetworkParams.tryAddSecurityFactor(request.url().toString(), request.headers().toMultimap());
        if (securityHeaders == null) {
            return chain.proceed(request);

        } else {
            // Rebuild the request with the security headers appended to the original ones
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(request.url());
            // The method is set with the original body, because a new builder otherwise defaults
            // to GET.
            requestBuilder.method(request.method(), request.body());
            // The tag is carried over so the sent request keeps the original's tag.
            requestBuilder.tag(request.tag());
            // Starts from the original headers; add appends, so a name already present gains a
            // second value rather than being replaced.
            Headers.Builder headers = request.headers().newBuilder();
            Iterator<Map.Entry<String, String>> iterator = securityHeaders.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                headers.add(entry.getKey(), entry.getValue());
            }
            requestBuilder.headers(headers.build());
            return chain.proceed(requestBuilder.build());
        }
    }
}
