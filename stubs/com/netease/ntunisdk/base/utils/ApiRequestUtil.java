// Stand-in for the UniSDK protected-interface headers: a timestamp and a signature over it and the request.
package com.netease.ntunisdk.base.utils;

import java.util.Map;

public class ApiRequestUtil {
    public static void addSecureHeader(Map<String, String> headers, String key, String method, String url,
                                       String body, boolean withTime) throws Exception {
        String src = Crypto.getSignSrc(method, url, body);
        if (withTime) {
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            headers.put("X-Client-Time", time);
            src = src + time;
        }
        headers.put("X-Client-Sign", Crypto.hmacSHA256Signature(key, src));
    }
}
