/*
 * Builds a form-encoded POST from a URL, headers and params and runs it through the
 * OpenNetworkService registered with OpenServiceManager, returning its OpenHostResponse. When no
 * service is registered, it returns a made-up response with code -1 instead of sending.
 */
package com.bytedance.sdk.open.douyin.hostdepend.net;

import android.content.Context;

import com.bytedance.sdk.open.aweme.core.OpenNetworkService;
import com.bytedance.sdk.open.aweme.core.OpenServiceManager;
import com.bytedance.sdk.open.aweme.core.net.OpenHostRequest;
import com.bytedance.sdk.open.aweme.core.net.OpenHostResponse;
import com.bytedance.sdk.open.aweme.core.net.OpenNetHeaders;
import com.bytedance.sdk.open.aweme.core.net.OpenRequestBody;

import java.util.Map;

/**
 * Sends the SDK's requests through the network service the host registered. Runs on the caller's
 * thread.
 */
public class OpenNetworkManager {
    private final Context context;

    private OpenNetworkManager(Context context) {
        this.context = context;
    }

    /**
     * A new instance is made on every call, and nothing is cached between calls.
     */
    public static OpenNetworkManager with(Context context) {
        return new OpenNetworkManager(context);
    }

    /** POSTs params as a form; with no network service registered the answer is code -1. */
    public OpenHostResponse postUrlEncode(String url, Map<String, String> headers, Map<String, String> params) {
        // The body is encoded before the service check, so params are encoded even when nothing
        // will be sent.
        OpenHostRequest.Builder builder = new OpenHostRequest.Builder(url).post(OpenRequestBody.urlEncoded(params));
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                // Headers are added in the map's iteration order, and a null map adds none.
                builder.addHeader(e.getKey(), e.getValue());
            }
        }
        OpenNetworkService service = OpenServiceManager.getInst().getService(OpenNetworkService.class);
        if (service == null) {
            // This fallback keeps the URL and uses empty headers, so callers can check the code
            // instead of handling null.
            return new OpenHostResponse(-1, "no network service", url, OpenNetHeaders.empty, null, null);
        }
        // The call is built and executed in one step, and its response is returned unchanged.
        return service.newCall(builder.build()).execute();
    }
}
