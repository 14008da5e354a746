/*
 * Entry of the download flow: bind registers the model with ModelManager, binds a handler through
 * DownloadDispatcher and adds the listener under its id. action later looks the model up by id,
 * records its event config and controller, stores it as a native model and tells the handler's
 * listeners the download started. action does nothing unless bind has registered the model, and
 * each URL starts at most once per process.
 */
package com.ss.android.downloadlib;

import android.content.Context;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.download.DownloadStatusChangeListener;
import com.ss.android.downloadad.api.model.NativeDownloadModel;
import com.ss.android.downloadlib.addownload.CommonDownloadHandler;
import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.android.downloadlib.addownload.model.ModelManager;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Entry of the download library: binds a model (and its listener) to its handler and starts it.
 */
public class TTDownloader {
    private static volatile TTDownloader instance;
    /**
     * URLs whose action already ran; add returning false is what blocks a second start.
     */
    private final Set<String> started = ConcurrentHashMap.newKeySet();
    /**
     * Ids for native models, counting up from 1 within this process.
     */
    private final AtomicInteger nextDownloadId = new AtomicInteger(1);

    private TTDownloader(Context context) {
        GlobalInfo.setContext(context);
    }

    /**
     * Double-checked lazy creation on the volatile field; only the first call's context is stored
     * in GlobalInfo, later contexts are ignored.
     */
    public static TTDownloader inst(Context context) {
        if (instance == null) {
            synchronized (TTDownloader.class) {
                if (instance == null) {
                    instance = new TTDownloader(context);
                }
            }
        }
        return instance;
    }

    public void bind(int listenerId, DownloadStatusChangeListener listener, DownloadModel model) {
        ModelManager.getInstance().addDownloadModel(model);
        CommonDownloadHandler handler = DownloadDispatcher.getInstance().bindHandler(model);
        if (listener != null) {
            // A repeated listenerId replaces the earlier listener in the map.
            handler.getStatusChangeListenerMap().put(listenerId, listener);
        }
    }

    /** Starts the bound download once; the record is kept as a native model. */
    public void action(String url, long id, int actionType, DownloadEventConfig eventConfig, DownloadController controller) {
        DownloadModel model = ModelManager.getInstance().getDownloadModel(id);
        // Returns when the id was never bound, the URL is null, or the URL already started;
        // started.add tests and marks in one atomic step, so the rest runs once per URL.
        if (model == null || url == null || !started.add(url)) {
            return;
        }
        ModelManager.getInstance().addDownloadEventConfig(id, eventConfig);
        ModelManager.getInstance().addDownloadController(id, controller);
        ModelManager.getInstance().putNativeModel(new NativeDownloadModel(model, nextDownloadId.getAndIncrement()));
        CommonDownloadHandler handler = DownloadDispatcher.getInstance().getCommonDownloadHandler(url);
        if (handler != null) {
            // Each value is checked with instanceof before onDownloadStart is called on it.
            for (Object listener : handler.getStatusChangeListenerMap().values()) {
                if (listener instanceof DownloadStatusChangeListener) {
                    ((DownloadStatusChangeListener) listener).onDownloadStart(model);
                }
            }
        }
    }

    public boolean isStarted(String url) {
        return url != null && started.contains(url);
    }
}
