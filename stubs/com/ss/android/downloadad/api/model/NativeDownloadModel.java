// Stand-in for the ad downloader API (outside code): the stored record of a started ad download.
package com.ss.android.downloadad.api.model;

import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.model.ComplianceDataItem;

import org.json.JSONObject;

public class NativeDownloadModel implements InnerUnifyData {
    private long id;
    private int downloadId;
    private String downloadUrl;
    private String packageName;
    private String webUrl;
    private String originMimeType;
    private int downloadMode;
    private ComplianceDataItem complianceItem;
    private int callScene;
    private int downloadScene;
    private long clickDownloadTime;
    private long clickDownloadSize;

    public NativeDownloadModel(DownloadModel model, int downloadId) {
        id = model.getId();
        this.downloadId = downloadId;
        downloadUrl = model.getDownloadUrl();
        packageName = model.getPackageName();
        webUrl = model.getDeepLink() != null ? model.getDeepLink().getWebUrl() : null;
        originMimeType = model.getMimeType();
        complianceItem = new ComplianceDataItem(model.getComplianceData());
        callScene = model.getCallScene();
        clickDownloadTime = System.currentTimeMillis();
    }

    private NativeDownloadModel() {
    }

    @Override public long getId() { return id; }
    public int getDownloadId() { return downloadId; }
    @Override public String getDownloadUrl() { return downloadUrl; }
    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
    @Override public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public void setWebUrl(String webUrl) { this.webUrl = webUrl; }
    public void setOriginMimeType(String originMimeType) { this.originMimeType = originMimeType; }
    @Override public int getDownloadMode() { return downloadMode; }
    public void setDownloadMode(int downloadMode) { this.downloadMode = downloadMode; }
    @Override public ComplianceDataItem getComplianceItem() { return complianceItem; }
    /**
     * Always null in this stub, whereas the library returns the extra JSON taken from the
     * DownloadModel the record was built from.
     */
    @Override public JSONObject getExtra() { return null; }
    @Override public JSONObject getEventExtra() { return null; }
    @Override public int getFunnelType() { return 1; }
    @Override public int getCallScene() { return callScene; }
    @Override public int getDownloadScene() { return downloadScene; }
    public void setDownloadScene(int downloadScene) { this.downloadScene = downloadScene; }
    public long getClickDownloadTime() { return clickDownloadTime; }
    public long getClickDownloadSize() { return clickDownloadSize; }
    public void setClickDownloadSize(long clickDownloadSize) { this.clickDownloadSize = clickDownloadSize; }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id).put("download_id", downloadId).put("download_url", downloadUrl)
                    .put("package_name", packageName).put("web_url", webUrl).put("mime_type", originMimeType)
                    .put("download_mode", downloadMode)
                    .put("compliance_data", complianceItem.getComplianceDataString())
                    .put("appstore_permit", complianceItem.getAppStorePermit())
                    .put("market_online_status", complianceItem.getMarketOnlineStatus());
        } catch (Exception ignored) {
        }
        return json;
    }

    public static NativeDownloadModel fromJson(JSONObject json) {
        NativeDownloadModel model = new NativeDownloadModel();
        model.id = json.optLong("id");
        model.downloadId = json.optInt("download_id");
        model.downloadUrl = json.optString("download_url", null);
        model.packageName = json.optString("package_name", null);
        model.webUrl = json.optString("web_url", null);
        model.originMimeType = json.optString("mime_type", null);
        model.downloadMode = json.optInt("download_mode");
        model.complianceItem = new ComplianceDataItem(json.optString("compliance_data", null));
        model.complianceItem.setAppStorePermit(json.optInt("appstore_permit"));
        model.complianceItem.setMarketOnlineStatus(json.optInt("market_online_status"));
        return model;
    }
}
