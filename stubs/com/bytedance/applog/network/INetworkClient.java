// Stand-in for the AppLog SDK's pluggable HTTP client.
package com.bytedance.applog.network;

import java.util.Map;

public interface INetworkClient {
    String get(String url, Map<String, String> headers) throws Exception;

    String post(String url, byte[] body, Map<String, String> headers) throws Exception;
}
