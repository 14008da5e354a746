/*
 * Turns one Luffy settings entry into an instance of a caller-given class with Gson. The entry is
 * stringified and parsed as a JSON object and then bound with fromJson. If reading or parsing
 * fails, if the object is empty, or if Gson throws JsonParseException, it falls back to a new
 * instance from the class's no-argument constructor, returning null only when that constructor
 * cannot be used.
 */
package com.bytedance.ttgame.tob.common.host.framework.cache;

import com.bytedance.ttgame.library.luffy.Luffy;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class SettingsJsonParser {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Gson instance shared by every parse call.
     */
    private static final Gson sGson = new Gson();
    public static <T> T parse(Class<T> clazz, String settingsKey) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{clazz,settingsKey},null,changeQuickRedirect,true,"6400e3de311db376dda95c484b07fc3e");
        if (result!=null){
            return (T) result.result;
        }

        JsonObject jsonObject = null;
        try {
            // A null settings value fails at toString, and text that is a JSON array or primitive
            // fails the cast to JsonObject; both land in the catch below and produce the default
            // instance.
            String settingsJson = Luffy.Companion.getInstance().getSettings(settingsKey).toString();
            jsonObject = (JsonObject) new JsonParser().parse(settingsJson);
        } catch (Throwable throwable) {
            try {
                return clazz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        try {
            // An empty object such as {} yields a default instance instead of going through Gson.
            if (jsonObject == null || jsonObject.size() == 0) {
                return clazz.newInstance();
            }
        } catch (Throwable t) {
            try {
                return clazz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (jsonObject != null) {
            try {
                return sGson.fromJson(jsonObject, clazz);
            } catch (JsonParseException jsonException) {
                try {
                    return clazz.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when the fallback constructor throws after a size check or Gson failure.
        return null;
    }
}
