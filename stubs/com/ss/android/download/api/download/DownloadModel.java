// Stand-in for the downloader API (outside code): what one download is.
package com.ss.android.download.api.download;

import com.ss.android.download.api.model.DeepLink;

public interface DownloadModel {
    long getId();

    String getDownloadUrl();

    String getPackageName();

    String getLogExtra();

    int getCallScene();

    String getComplianceData();

    boolean isAd();

    String getMimeType();

    DeepLink getDeepLink();
}
