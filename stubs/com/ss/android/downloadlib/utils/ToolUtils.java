// Stand-in for the downloader's helpers (outside code): JSON and package checks.
package com.ss.android.downloadlib.utils;

import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.downloadlib.addownload.GlobalInfo;

import org.json.JSONObject;

import java.util.Iterator;

public class ToolUtils {
    public static long optLong(JSONObject json, String key) {
        return json == null ? 0 : json.optLong(key);
    }

    public static void safePut(JSONObject json, String key, Object value) {
        try {
            json.putOpt(key, value);
        } catch (Exception ignored) {
        }
    }

    public static void copyJson(JSONObject from, JSONObject to) {
        if (from == null || to == null) {
            return;
        }
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            safePut(to, key, from.opt(key));
        }
    }

    public static JSONObject mergeJson(JSONObject... jsons) {
        JSONObject out = new JSONObject();
        for (JSONObject json : jsons) {
            copyJson(json, out);
        }
        return out;
    }

    public static String getNotEmptyStr(String value, String fallback) {
        return TextUtils.isEmpty(value) ? fallback : value;
    }

    /** Free bytes of external storage, or def when it cannot be read. */
    public static long getExternalAvailableSpaceBytes(long def) {
        try {
            return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
        } catch (Exception e) {
            return def;
        }
    }

    /** Whole megabytes, or -1 for an unknown size. */
    public static long getReportableSpaceMB(long bytes) {
        return bytes <= 0 ? -1 : bytes / (1024 * 1024);
    }

    public static boolean isInstalledApp(DownloadModel model) {
        if (model == null || TextUtils.isEmpty(model.getPackageName()) || GlobalInfo.getContext() == null) {
            return false;
        }
        try {
            GlobalInfo.getContext().getPackageManager().getPackageInfo(model.getPackageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
