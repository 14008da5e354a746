// Stand-in for the UniSDK request signing helpers (HMAC-SHA256 over method, URL path and body).
package com.netease.ntunisdk.base.utils;

import android.util.Base64;

import java.net.URL;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {
    public static String getSignSrc(String method, String url, String body) throws Exception {
        URL u = new URL(url);
        String query = u.getQuery() == null ? "" : "?" + u.getQuery();
        return method.toUpperCase() + u.getPath() + query + (body == null ? "" : body);
    }

    public static String hmacSHA256Signature(String key, String src) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
        return Base64.encodeToString(mac.doFinal(src.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
