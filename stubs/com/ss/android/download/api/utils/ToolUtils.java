// Stand-in for the downloader API's helpers (outside code).
package com.ss.android.download.api.utils;

import android.net.Uri;

public class ToolUtils {
    public static boolean isApkDownloadUrl(String url) {
        if (url == null) {
            return false;
        }
        String path = Uri.parse(url).getPath();
        return path != null && path.toLowerCase().endsWith(".apk");
    }
}
