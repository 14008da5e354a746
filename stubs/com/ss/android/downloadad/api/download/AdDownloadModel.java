// Stand-in for the ad downloader API (outside code): an ad's download, filled in by the caller.
package com.ss.android.downloadad.api.download;

import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.model.DeepLink;

import org.json.JSONObject;

public class AdDownloadModel implements DownloadModel {
    private final long id;
    private String downloadUrl;
    private String packageName;
    private String logExtra;
    private int callScene;
    private String complianceData;
    private boolean complianceDataFromLogExtra;
    private String mimeType;
    private DeepLink deepLink;
    private boolean isAd = true;
    private boolean isOrderAndShelved;
    private JSONObject extra;

    public AdDownloadModel(long id) {
        this.id = id;
    }

    @Override public long getId() { return id; }
    @Override public String getDownloadUrl() { return downloadUrl; }
    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
    @Override public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    @Override public String getLogExtra() { return logExtra; }

    /** A log extra carrying "compliance_data" supplies it when none was set. */
    public void setLogExtra(String logExtra) {
        this.logExtra = logExtra;
        if (complianceData == null && logExtra != null) {
            try {
                String fromLog = new JSONObject(logExtra).optString("compliance_data", null);
                if (fromLog != null) {
                    complianceData = fromLog;
                    complianceDataFromLogExtra = true;
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override public int getCallScene() { return callScene; }
    public void setCallScene(int callScene) { this.callScene = callScene; }
    @Override public String getComplianceData() { return complianceData; }

    public void setComplianceData(String complianceData) {
        this.complianceData = complianceData;
        complianceDataFromLogExtra = false;
    }

    public boolean isComplianceDataFromLogExtra() { return complianceDataFromLogExtra; }
    @Override public boolean isAd() { return isAd; }
    public void setIsAd(boolean isAd) { this.isAd = isAd; }
    @Override public String getMimeType() { return mimeType; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }
    @Override public DeepLink getDeepLink() { return deepLink; }
    public void setDeepLink(DeepLink deepLink) { this.deepLink = deepLink; }
    public JSONObject getExtra() { return extra; }
    public void setExtra(JSONObject extra) { this.extra = extra; }
    public boolean isOrderAndShelved() { return isOrderAndShelved; }
    public void setIsOrderAndShelved(boolean isOrderAndShelved) { this.isOrderAndShelved = isOrderAndShelved; }
}
