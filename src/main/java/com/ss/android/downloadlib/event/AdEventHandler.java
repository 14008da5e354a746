/*
 * Assembles ad download events and passes them to the host's event logger. The ModelBox forms
 * unpack the box, and the full form copies the extra, then adds model id, URL, package, log extra,
 * the event's refer and the controller's download mode, skipping any part that is null. The tag is
 * the event config's click button tag, or embeded_ad when none is set.
 */
package com.ss.android.downloadlib.event;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.android.downloadlib.addownload.model.ModelBox;
import com.ss.android.downloadlib.addownload.model.ModelManager;
import com.ss.android.downloadlib.utils.ToolUtils;

import org.json.JSONObject;

/**
 * Builds the ad download events (id, url, package, refer, extra) and hands them to the host's event logger.
 */
public class AdEventHandler {
    private static final AdEventHandler INSTANCE = new AdEventHandler();
    private static final String DEFAULT_TAG = "embeded_ad";

    public static AdEventHandler getInstance() {
        return INSTANCE;
    }

    public void sendEvent(String label, JSONObject extra, ModelBox box) {
        // box itself must not be null; null parts inside it are fine, since each is checked below.
        sendEvent(tagOf(box.event), label, extra, box);
    }

    public void sendEvent(String tag, String label, JSONObject extra, ModelBox box) {
        sendEvent(tag, label, extra, box.model, box.event, box.controller);
    }

    public void sendEvent(String tag, String label, JSONObject extra, DownloadModel model,
                          DownloadEventConfig event, DownloadController controller) {
        JSONObject params = new JSONObject();
        // params is a new object each call; the caller's extra is copied in before the model,
        // event and controller fields are added.
        ToolUtils.copyJson(extra, params);
        if (model != null) {
            ToolUtils.safePut(params, "id", model.getId());
            ToolUtils.safePut(params, "download_url", model.getDownloadUrl());
            ToolUtils.safePut(params, "package_name", model.getPackageName());
            ToolUtils.safePut(params, "log_extra", model.getLogExtra());
        }
        if (event != null) {
            ToolUtils.safePut(params, "refer", event.getRefer());
        }
        if (controller != null) {
            ToolUtils.safePut(params, "download_mode", controller.getDownloadMode());
        }
        GlobalInfo.getEventLogger().onEvent(tag, label, params);
    }

    public void sendUnityEvent(String label, JSONObject extra, ModelBox box) {
        // Takes the same path as the three-argument sendEvent.
        sendEvent(tagOf(box.event), label, extra, box);
    }

    public void sendOpenWebEvent(String label, long id) {
        // Sends with an empty extra; the box from getModelBox goes straight to sendEvent, which
        // reads box.event.
        sendEvent(label, new JSONObject(), ModelManager.getInstance().getModelBox(id));
    }

    private static String tagOf(DownloadEventConfig event) {
        // A null config or a null button tag falls back to embeded_ad.
        return event != null && event.getClickButtonTag() != null ? event.getClickButtonTag() : DEFAULT_TAG;
    }
}
