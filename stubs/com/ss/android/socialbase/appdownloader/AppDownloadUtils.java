// Stand-in for the app downloader's helpers (outside code).
package com.ss.android.socialbase.appdownloader;

import android.app.Activity;

public class AppDownloadUtils {
    public static void safeFinish(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
