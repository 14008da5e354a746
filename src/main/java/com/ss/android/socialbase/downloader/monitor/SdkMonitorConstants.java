/*
 * Holds the fixed app id, the header values, and the class, field and method names that
 * DownloadMonitorReport reaches by reflection.
 */
package com.ss.android.socialbase.downloader.monitor;

public class SdkMonitorConstants {
    static final String DOWNLOAD_CHANNEL = "TTDownloadSDK";
    static final String DOWNLOAD_PACKAGENAME = "com.bytedance.downloader";
    /**
     * Used as host_app_id in events and, as a string, as the monitor's app id.
     */
    static final int DOWNLOAD_SDK_AID = 2891;
    static final String DOWNLOAD_SDK_APPNAME = "downloadSDK";
    /**
     * Because this is 0, the header's update_version_code is 0 and a filled-in update_version is
     * also 0.
     */
    static final int DOWNLOAD_SDK_VERSIONCODE = 0;
    static final String MONITOR_CONSTANT_CLASS = "com.ss.android.socialbase.monitor.SdkMonitorConstants";
    static final String MONITOR_CONSTANT_CONFIG_URL = "SLARDAR_CONFIG_URLS";
    static final String MONITOR_CONSTANT_IS_OVERSEA = "isOverSea";
    static final String MONITOR_CONSTANT_REPORT_URL = "SLARDAR_REPORT_URLS";
    static final String TNC_CHANGED_STATUS = "sIsTncConfigChanged";
    static final String TNC_CONFIG_FIELD = "sTncConfig";
    static final String TNC_MANAGER_CLASS = "com.ss.android.socialbase.tnc.DownloadTNCConfigManager";
    static final String TNC_PARSE_METHOD = "parseTNCConfig";

    SdkMonitorConstants() {
    }
}
