// Stand-in for TTNet's network parameters (outside code): no security signer is on the device, so no
// security headers or verification parameters are added.
package com.bytedance.frameworks.baselib.network.http;

import com.bytedance.retrofit2.mime.TypedOutput;

import java.util.List;
import java.util.Map;

public final class NetworkParams {
    private NetworkParams() {
    }

    /** Headers to add to the request, or null when none apply. */
    public static Map<String, String> tryAddSecurityFactor(String url, Map<String, List<String>> headers) {
        return null;
    }

    /** The URL with verification parameters added; unchanged when none apply. */
    public static String tryAddRequestVertifyParams(String url, boolean addCommonParams, TypedOutput body) {
        return url;
    }
}
