// Stand-in for the downloader API (outside code): the compliance data string of an ad and what the server said about it.
package com.ss.android.download.api.model;

import org.json.JSONObject;

public class ComplianceDataItem {
    private final String complianceDataString;
    private final int bizType;
    private final int downloadUniform;
    private int appStorePermit;
    private int marketOnlineStatus;

    public ComplianceDataItem(String complianceData) {
        complianceDataString = complianceData;
        JSONObject json;
        try {
            json = new JSONObject(complianceData == null ? "{}" : complianceData);
        } catch (Exception e) {
            json = new JSONObject();
        }
        bizType = json.optInt("biz_type");
        downloadUniform = json.optInt("download_uniform");
    }

    public String getComplianceDataString() { return complianceDataString; }
    public int getBizType() { return bizType; }
    public int getDownloadUniform() { return downloadUniform; }
    public int getAppStorePermit() { return appStorePermit; }
    public void setAppStorePermit(int appStorePermit) { this.appStorePermit = appStorePermit; }
    public int getMarketOnlineStatus() { return marketOnlineStatus; }
    public void setMarketOnlineStatus(int marketOnlineStatus) { this.marketOnlineStatus = marketOnlineStatus; }
}
