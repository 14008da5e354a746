/*
 * Adds verification parameters to the URL of each non-streaming request before passing it on
 * through the interceptor chain. intercept reads the request, verifyRequest lets null and
 * streaming requests through unchanged, and addVerifyParams builds a copy with the rewritten URL
 * and records how long that took in the request's metrics. The interceptor's total time is also
 * stored under its name in the chain's metrics.
 */
package jaldalix.common.host;

import android.os.SystemClock;

import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.bytedance.retrofit2.RetrofitMetrics;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * Adds request verification parameters to non-streaming requests.
 */
public final class RequestVerifyInterceptor implements Interceptor {
  /**
   * Each method checks this first: when PatchProxy returns a result, that value is returned and
   * the rest of the method is skipped.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  private Request verifyRequest(Request request) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, "2fc870e9ebf95a85bbab1ffdf230fe60");
    if(proxy != null){
      return (Request)proxy.result;
    }
    if (request == null) {
      return request;
    }
    if (!request.isResponseStreaming()) {
      return addVerifyParams(request);
    }
    return request;
  }

  private Request addVerifyParams(Request request) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, "448955463b205cfafdee9c6a7ad664dd");
    if(proxy != null){
      return (Request)proxy.result;
    }
    try {
      String url = request.getUrl();
      Long requestVerifyStart = SystemClock.uptimeMillis();
      boolean needCommonParams = request.isAddCommonParam();
      url = NetworkParams.tryAddRequestVertifyParams(url, needCommonParams, request.getBody());
      if (request.getMetrics() != null) {
        request.getMetrics().requestVerifyDuration = SystemClock.uptimeMillis() - requestVerifyStart;
      }
      Request.Builder builder = request.newBuilder();
      builder.url(url);
      return builder.build();
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return request;
  }

  @Override
  public SsResponse intercept(Chain chain) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{chain}, this, changeQuickRedirect, false, "51ea6b6a1ef53643410ced2f7b9a40ed");
    if(proxy != null){
      return (SsResponse)proxy.result;
    }
    RetrofitMetrics metrics = chain.metrics();
    Long start = SystemClock.uptimeMillis();
    Request request = chain.request();
    request = verifyRequest(request);
    if (metrics != null) {
      String name = "RequestVerifyInterceptor";
      // The time covers only reading and verifying the request; time spent in proceed is not
      // included.
      metrics.requestInterceptDuration.put(name, SystemClock.uptimeMillis() - start);
    }
    return chain.proceed(request);
  }
}
