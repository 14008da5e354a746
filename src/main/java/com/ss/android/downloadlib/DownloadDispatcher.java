/*
 * Keeps one CommonDownloadHandler per download URL in a concurrent map, shared by every caller
 * that binds a model with that URL, plus a main-looper Handler for UI work. bindHandler creates or
 * updates the entry, and reBindHandler moves it when a model's URL changes.
 */
package com.ss.android.downloadlib;

import android.os.Handler;
import android.os.Looper;

import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.downloadlib.addownload.CommonDownloadHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One download handler per download URL, and the main-thread handler the library posts UI work to.
 */
public class DownloadDispatcher {
    private static final DownloadDispatcher INSTANCE = new DownloadDispatcher();
    private final Map<String, CommonDownloadHandler> handlers = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static DownloadDispatcher getInstance() {
        return INSTANCE;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public CommonDownloadHandler getCommonDownloadHandler(String url) {
        // A null URL returns null before reaching the map, since ConcurrentHashMap rejects null
        // keys.
        return url == null ? null : handlers.get(url);
    }

    public CommonDownloadHandler bindHandler(DownloadModel model) {
        // A second bind with the same URL reuses the handler and swaps in the new model, so
        // listeners registered earlier stay attached.
        CommonDownloadHandler handler = handlers.get(model.getDownloadUrl());
        if (handler == null) {
            handler = new CommonDownloadHandler(model);
            handlers.put(model.getDownloadUrl(), handler);
        } else {
            handler.setModel(model);
        }
        return handler;
    }

    /** Moves the handler of oldUrl to the model's (new) URL; false when oldUrl had none. */
    public boolean reBindHandler(String oldUrl, DownloadModel model) {
        // Removed first so the old URL no longer resolves; if the new URL already had a handler,
        // the put replaces it.
        CommonDownloadHandler handler = oldUrl == null ? null : handlers.remove(oldUrl);
        if (handler == null) {
            return false;
        }
        handler.setModel(model);
        handlers.put(model.getDownloadUrl(), handler);
        return true;
    }
}
