/*
 * Loads the SDK configuration JSON once per process and maps it onto any requested class. parse
 * triggers readFromAssets on first use and keeps the parsed tree in sConfigData, so later calls
 * reuse it for every class. In local-test builds readFromAssets first tries a file path stored in
 * CachedDataUtils, which setDebugConfigJson writes. Any read or parse failure becomes an
 * IllegalArgumentException.
 */
package com.bytedance.ttgame.tob.common.host.base.api.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.common.host.framework.cache.CachedDataUtils;
import com.bytedance.ttgame.tob.common.host.framework.util.AppInfoUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ConfigJsonParser {
    private static final String TAG = "ConfigJsonParser";
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final Gson sGson = new Gson();
    private static JsonObject sConfigData;

    private static final String KEY_DEBUG_CONFIG_FILE_PATH = "debug_config_json_file_path";

    /**
     * 解析 json 成自定义 Class
     */
    public static <T> T parse(Context context, Class<T> cls) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, cls}, null, changeQuickRedirect, true,
                "22dbe065fe98bc8351cabe58649fb259");
        if (result != null) {
            return (T) result.result;
        }
        // The tree is read only once; calls with different classes all map the same cached
        // JsonObject, each into a new instance.
        if (sConfigData == null) {
            readFromAssets(context);
        }
        if (sConfigData != null) {
            T t = sGson.fromJson(sConfigData, cls);
            return t;
        }
        // Reached only if the read left no data, because a failed read throws out of
        // readFromAssets instead of returning.
        return null;
    }

    /**
     * 从Assets读取Json字符串
     * 测试环境如果指定了 debug_config_json 配置文件，则优先从此配置文件读取
     */
    private static void readFromAssets(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "f648f83e543b5bc26946d2da64880024")
                != null) {
            return;
        }
        InputStream inputStream = null;
        try {
            AssetManager assets = context.getAssets();
            // The debug path is tried only in local-test builds; if it is empty or the file cannot
            // be opened, the exception is swallowed and inputStream stays null, so the packaged
            // asset is used.
            if (AppInfoUtil.isLocalTest(context)) {
                String debugFile = CachedDataUtils.getString(KEY_DEBUG_CONFIG_FILE_PATH, "");
                if (!TextUtils.isEmpty(debugFile)) {
                    try {
                        inputStream = new FileInputStream(new File(debugFile));
                    } catch (Exception e) {
                    }
                }
            }
            if (inputStream == null) {
                inputStream = assets.open(SdkConstants.CONFIG_FILE_NAME);
            }
            // The whole stream is sized with available() and read into one buffer, then decoded as
            // UTF-8.
            int length = inputStream.available();
            byte[] bytes = new byte[length];
            inputStream.read(bytes);
            String jsonStr = new String(bytes, "UTF-8");

            // The cast requires a top-level JSON object; an array or invalid text fails here and
            // is wrapped by the catch below.
            sConfigData = (JsonObject) new JsonParser().parse(jsonStr);
            ALogger.d(TAG, "init read config.json success:" + sConfigData);

        } catch (Exception e) {
            ALogger.e(TAG, "init read config.json error", e);
            // Rethrown as IllegalArgumentException, so parse fails loudly rather than returning
            // null; sConfigData stays null and the next parse retries.
            throw new IllegalArgumentException("config.json parse error, please check config.json", e);
        } finally {
            if (null != inputStream) {
                try {
                    // Closing runs on success and on failure; a close error is only printed, so it
                    // never hides the parse result or its exception.
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void setDebugConfigJson(File debugConfigJsonFile) {
        if (PatchProxy.proxy(new Object[]{debugConfigJsonFile}, null, changeQuickRedirect, true,
                "535ac9b40c4d3c75b72cf005bc0c3f6d") != null) {
            return;
        }
        // A null file stores an empty path, which readFromAssets treats as unset, sending it back
        // to the packaged asset.
        CachedDataUtils.putString(KEY_DEBUG_CONFIG_FILE_PATH, debugConfigJsonFile != null ? debugConfigJsonFile.getPath() : "");
    }
}
