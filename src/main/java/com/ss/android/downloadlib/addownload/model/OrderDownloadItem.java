/*
 * Parses one order entry of a booking response into status, retry interval and an optional ad
 * model, and attaches a fixed event config tagged order_download. modelToJson and modelFromJson
 * are the shared JSON form of the model that OrderItem also uses for storage.
 */
package com.ss.android.downloadlib.addownload.model;

import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.downloadad.api.download.AdDownloadEventConfig;
import com.ss.android.downloadad.api.download.AdDownloadModel;

import org.json.JSONObject;

/**
 * A booking host's answer for one order: its status (0 waiting, 1 on shelf, other ended), when to
 * ask again, and the app to download once it is on the shelf.
 */
public class OrderDownloadItem {
    public String bizType;
    public String orderId;
    public int orderStatus;
    public long nextRequestInterval;
    public boolean enableDownload;
    public AdDownloadModel downloadModel;
    public DownloadEventConfig eventConfig;

    public String getKey() {
        // Joined with no separator; e.g. bizType "a" and orderId "12" give "a12", matching
        // OrderItem's key for the same order.
        return bizType + orderId;
    }

    public static OrderDownloadItem fromJson(String bizType, JSONObject json) {
        OrderDownloadItem item = new OrderDownloadItem();
        item.bizType = bizType;
        item.orderId = json.optString("order_id");
        item.orderStatus = json.optInt("status");
        item.nextRequestInterval = json.optLong("next_request_interval");
        // True when the key is missing.
        item.enableDownload = json.optBoolean("enable_download", true);
        JSONObject model = json.optJSONObject("model");
        if (model != null) {
            item.downloadModel = modelFromJson(model);
        }
        // Built fresh for each item, with V3 events on and click events off.
        item.eventConfig = new AdDownloadEventConfig.Builder().setClickButtonTag("order_download")
                .setClickItemTag("order_download").setIsEnableV3Event(true).setIsEnableClickEvent(false).build();
        return item;
    }

    static JSONObject modelToJson(AdDownloadModel model) throws Exception {
        return new JSONObject().put("id", model.getId()).put("download_url", model.getDownloadUrl())
                .put("package_name", model.getPackageName()).put("log_extra", model.getLogExtra())
                .put("extra", model.getExtra());
    }

    static AdDownloadModel modelFromJson(JSONObject json) {
        AdDownloadModel model = new AdDownloadModel(json.optLong("id"));
        // A null fallback keeps missing strings null instead of empty; a missing id became 0
        // above.
        model.setDownloadUrl(json.optString("download_url", null));
        model.setPackageName(json.optString("package_name", null));
        model.setLogExtra(json.optString("log_extra", null));
        // A missing or non-object extra leaves extra null.
        model.setExtra(json.optJSONObject("extra"));
        return model;
    }
}
