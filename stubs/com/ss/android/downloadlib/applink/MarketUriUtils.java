// Stand-in for the downloader's market link helpers (outside code).
package com.ss.android.downloadlib.applink;

import android.net.Uri;

public class MarketUriUtils {
    public static boolean isMarketUri(Uri uri) {
        return uri != null && "market".equalsIgnoreCase(uri.getScheme());
    }

    public static Uri getMarketUri(String packageName) {
        return Uri.parse("market://details?id=" + packageName);
    }
}
