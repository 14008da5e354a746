package sdk.common.host;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Callback for the outcome of an HTTP request.
 */
public interface HttpCallback {
    void onResponse(Request request, Response response);
    /**
     * Both methods receive the request, so one callback can serve several calls.
     */
    void onFailure(Request request, Exception e);
}
