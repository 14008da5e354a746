/*
 * Parses a JSON response of grouped settings and writes chosen string values into per-group
 * SharedPreferences, then notifies the caller on the main thread. groupMap maps each group name,
 * used both as a top-level JSON key and as a preferences name, to the keys to copy from that
 * group's object. Groups missing from the response keep their stored values. Any exception while
 * parsing or writing is logged, and the success callback is then not called.
 */
package com.netease.ncg.hex;

import android.content.SharedPreferences;

import com.netease.android.cloudgame.application.CGApp;
import com.netease.android.cloudgame.config.CustomizeSettings;
import com.netease.android.cloudgame.network.SimpleHttp;
import com.netease.android.cloudgame.utils.ExtFunctionsKt;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public final class GroupMapSyncCallback implements SimpleHttp.ResponseCallback<String> {

    public final Map<String, ? extends Collection<String>> groupMap;
    public final SimpleHttp.SuccessCallback callback;

    public GroupMapSyncCallback(Map<String, ? extends Collection<String>> groupMap, SimpleHttp.SuccessCallback callback) {
        this.groupMap = groupMap;
        this.callback = callback;
    }

    @Override
    public final void onResponse(String response) {
        try {
            JSONObject responseJson = new JSONObject(response.toString());

            for (Map.Entry<String, ? extends Collection<String>> entry : groupMap.entrySet()) {
                JSONObject groupItem = responseJson.optJSONObject(entry.getKey());
                if (groupItem != null) {
                    SharedPreferences prefs = CustomizeSettings.INSTANCE.getPrefs(entry.getKey());
                    SharedPreferences.Editor editor = prefs.edit();
                    for(String spKey : entry.getValue()) {
                        // A key missing from the group object yields null, and putString with null
                        // removes that key from the preferences.
                        String spValue = ExtFunctionsKt.optStringOrDefault(groupItem, spKey, null);
                        XLogHelper.info("CustomizeSettingsV2", "syncGroupMap, spKey = " + spKey + ", spValue = " + spValue);
                        editor.putString(spKey, spValue);
                    }
                    // apply writes all keys of the group together and persists to disk in the
                    // background.
                    editor.apply();
                }
            }
            // The callback is posted to the main handler, so it runs on the main thread whatever
            // thread delivered the response.
            CGApp.getMainHandler().post(new Runnable() {
                @Override
                public final void run() {
                    // A null callback is allowed; the preferences are still written.
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                }
            });
        } catch (Exception e) {
            HexUtils.logErrorException("syncGroupMap parse error, ", e, "CustomizeSettingsV2");
        }
    }
}
