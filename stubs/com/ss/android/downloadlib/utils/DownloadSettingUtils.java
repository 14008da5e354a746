// Stand-in for the downloader's settings lookups (outside code): everything comes from GlobalInfo's settings.
package com.ss.android.downloadlib.utils;

import com.ss.android.downloadlib.addownload.GlobalInfo;

import org.json.JSONObject;

public class DownloadSettingUtils {
    public static JSONObject getSetting(Object modelOrBox) {
        return GlobalInfo.getDownloadSettings();
    }

    public static boolean shouldRequestAppStorePermit(Object model) {
        return GlobalInfo.getDownloadSettings().optInt("request_appstore_permit", 1) == 1;
    }

    public static boolean shouldOpenMarketBySettings(boolean def) {
        return GlobalInfo.getDownloadSettings().optInt("open_market_by_settings", def ? 1 : 0) == 1;
    }
}
