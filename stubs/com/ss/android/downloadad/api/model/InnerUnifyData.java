// Stand-in for the ad downloader API (outside code): what every download record reports with its events.
package com.ss.android.downloadad.api.model;

import com.ss.android.download.api.model.ComplianceDataItem;

import org.json.JSONObject;

public interface InnerUnifyData {
    long getId();

    String getDownloadUrl();

    String getPackageName();

    JSONObject getExtra();

    JSONObject getEventExtra();

    int getFunnelType();

    int getCallScene();

    int getDownloadScene();

    int getDownloadMode();

    ComplianceDataItem getComplianceItem();
}
