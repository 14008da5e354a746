// Stand-in for the downloader's helpers (outside code).
package com.ss.android.socialbase.downloader.utils;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.ss.android.downloadlib.addownload.GlobalInfo;

import org.json.JSONObject;

import java.util.Iterator;

import java.security.MessageDigest;

public class DownloadUtils {
    public static String md5Hex(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = network(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = network(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo network(Context context) {
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** True in the app's own process (named as its package), or while no host context is known. */
    public static boolean isMainProcess() {
        Context context = GlobalInfo.getContext();
        return context == null || context.getPackageName().equals(Application.getProcessName());
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** A copy of first with second's keys laid over it. */
    public static JSONObject combineJson(JSONObject first, JSONObject second) {
        JSONObject result = new JSONObject();
        try {
            for (JSONObject source : new JSONObject[]{first, second}) {
                if (source == null) {
                    continue;
                }
                for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    result.put(key, source.get(key));
                }
            }
        } catch (Exception ignore) {
        }
        return result;
    }
}
