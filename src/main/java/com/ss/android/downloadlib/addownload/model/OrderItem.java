/*
 * One booked download as persisted: toString writes it as a JSON string and fromString reads it
 * back, using OrderDownloadItem's JSON form for the model.
 */
package com.ss.android.downloadlib.addownload.model;

import com.ss.android.downloadad.api.download.AdDownloadModel;

import org.json.JSONObject;

/**
 * One booked download as kept in preferences under bizType + orderId.
 */
public class OrderItem {
    public String orderId;
    public String bizType;
    public String orderUrl;
    public long orderTime;
    public long lastRequestTime;
    public long nextRequestInterval;
    public AdDownloadModel downloadModel;

    public String getKey() {
        return bizType + orderId;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // Putting a null value drops the key in org.json, so a null orderUrl is simply absent;
            // any failure is swallowed and the fields added so far are returned.
            json.put("order_id", orderId).put("biz_type", bizType).put("order_url", orderUrl)
                    .put("order_time", orderTime).put("last_request_time", lastRequestTime)
                    .put("next_request_interval", nextRequestInterval);
            if (downloadModel != null) {
                json.put("model", OrderDownloadItem.modelToJson(downloadModel));
            }
        } catch (Exception ignored) {
        }
        return json.toString();
    }

    public static OrderItem fromString(String text) {
        // Never throws: missing orderId and bizType become empty strings and orderUrl stays null,
        // while text that is not JSON leaves every field at its default.
        OrderItem item = new OrderItem();
        try {
            JSONObject json = new JSONObject(text);
            item.orderId = json.optString("order_id");
            item.bizType = json.optString("biz_type");
            item.orderUrl = json.optString("order_url", null);
            item.orderTime = json.optLong("order_time");
            item.lastRequestTime = json.optLong("last_request_time");
            item.nextRequestInterval = json.optLong("next_request_interval");
            JSONObject model = json.optJSONObject("model");
            if (model != null) {
                item.downloadModel = OrderDownloadItem.modelFromJson(model);
            }
        } catch (Exception ignored) {
        }
        return item;
    }
}
