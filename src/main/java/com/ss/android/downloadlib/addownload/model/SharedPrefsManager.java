/*
 * Persists native download models in one private preferences file, keyed by the model id as a
 * string with the model's JSON as value. getAllNativeDownloadModels reads every entry back into a
 * map keyed by id, saveNativeDownloadModel writes or overwrites one, and
 * removeNativeDownloadModels deletes a batch. All go through getSpByName, which needs GlobalInfo's
 * context to be set first.
 */
package com.ss.android.downloadlib.addownload.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.downloadad.api.model.NativeDownloadModel;
import com.ss.android.downloadlib.addownload.GlobalInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the native download models in preferences, one JSON string per model id.
 */
public class SharedPrefsManager {
    private static final String SP_NATIVE_MODELS = "sp_ad_download_event";
    private static final SharedPrefsManager INSTANCE = new SharedPrefsManager();

    public static SharedPrefsManager getInstance() {
        return INSTANCE;
    }

    public static SharedPreferences getSpByName(String name, int mode) {
        return GlobalInfo.getContext().getSharedPreferences(name, mode);
    }

    public static List<String> getNativeModelIds(List<NativeDownloadModel> models) {
        List<String> ids = new ArrayList<>();
        for (NativeDownloadModel model : models) {
            // Ids become decimal strings, the same form saveNativeDownloadModel uses as keys, so
            // the list can go straight to removeNativeDownloadModels.
            ids.add(String.valueOf(model.getId()));
        }
        return ids;
    }

    public ConcurrentHashMap<Long, NativeDownloadModel> getAllNativeDownloadModels() {
        ConcurrentHashMap<Long, NativeDownloadModel> models = new ConcurrentHashMap<>();
        for (Map.Entry<String, ?> entry : getSpByName(SP_NATIVE_MODELS, Context.MODE_PRIVATE).getAll().entrySet()) {
            try {
                // An entry that fails to parse is reported and skipped, so one bad record does not
                // drop the rest; the map key comes from the parsed model, not the preference key.
                NativeDownloadModel model = NativeDownloadModel.fromJson(new JSONObject(String.valueOf(entry.getValue())));
                models.put(model.getId(), model);
            } catch (Exception e) {
                GlobalInfo.getTTMonitor().monitorException(e, "getAllNativeDownloadModels");
            }
        }
        return models;
    }

    public void saveNativeDownloadModel(NativeDownloadModel model) {
        // apply writes asynchronously, and a model with the same id overwrites the older record.
        getSpByName(SP_NATIVE_MODELS, Context.MODE_PRIVATE).edit()
                .putString(String.valueOf(model.getId()), model.toJson().toString()).apply();
    }

    public void removeNativeDownloadModels(List<String> ids) {
        SharedPreferences.Editor editor = getSpByName(SP_NATIVE_MODELS, Context.MODE_PRIVATE).edit();
        for (String id : ids) {
            editor.remove(id);
        }
        // One apply for the whole batch; ids with no stored entry have no effect.
        editor.apply();
    }
}
