// Stand-in for TTNet's URL helper (outside code): splits a URL into base and relative path.
package com.bytedance.frameworks.baselib.network.http.util;

import android.net.Uri;
import android.util.Pair;

import java.util.Map;

public final class UrlUtils {
    private UrlUtils() {
    }

    /**
     * Returns ("scheme://host[:port]", "/path"); the URL's query parameters go into queries.
     */
    public static Pair<String, String> parseUrl(String url, Map<String, String> queries) {
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || uri.getAuthority() == null) {
            throw new IllegalArgumentException("not an absolute URL: " + url);
        }
        String base = uri.getScheme() + "://" + uri.getEncodedAuthority();
        String path = uri.getEncodedPath();
        if (path == null || path.isEmpty()) {
            path = "/";
        }
        if (queries != null) {
            for (String name : uri.getQueryParameterNames()) {
                queries.put(name, uri.getQueryParameter(name));
            }
        }
        return new Pair<>(base, path);
    }
}
