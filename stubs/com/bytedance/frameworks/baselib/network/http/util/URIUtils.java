// Stand-in for TTNet's URI helper (outside code).
package com.bytedance.frameworks.baselib.network.http.util;

import java.net.URI;
import java.net.URISyntaxException;

public final class URIUtils {
    private URIUtils() {
    }

    /** A URI of the URL with its query and fragment left off, or null when even that fails. */
    public static URI createUriWithOutQuery(String url) {
        if (url == null) {
            return null;
        }
        int cut = url.length();
        int q = url.indexOf('?');
        int f = url.indexOf('#');
        if (q >= 0) cut = q;
        if (f >= 0 && f < cut) cut = f;
        try {
            return new URI(url.substring(0, cut));
        } catch (URISyntaxException e) {
            return null;
        }
    }
}
