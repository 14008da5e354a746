// Stand-in for the APM event SDK's monitor of one aid: keeps the events it is given, with the did and user id of each.
package com.apmplus.sdk.event;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SDKEvent {

    private final SDKEventInitConfig config;
    private final List<JSONObject> events = new ArrayList<>();

    public SDKEvent(SDKEventInitConfig config) {
        this.config = config;
    }

    public void monitorCommonLog(String logType, JSONObject logExtra) {
        add("common_log", logType, null, null, logExtra);
    }

    public void monitorEvent(String serviceName, Map<String, String> category, Map<String, Double> metric, JSONObject logExtra) {
        add("event", serviceName, category == null ? null : new JSONObject(category),
                metric == null ? null : new JSONObject(metric), logExtra);
    }

    public void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject logExtra) {
        add("event", serviceName, category, metric, logExtra);
    }

    /** Every log type is collected. */
    public boolean getLogTypeSwitch(String logType) {
        return true;
    }

    public synchronized List<JSONObject> getEvents() {
        return new ArrayList<>(events);
    }

    private synchronized void add(String kind, String name, JSONObject category, JSONObject metric, JSONObject extra) {
        JSONObject event = new JSONObject();
        try {
            event.put("kind", kind);
            event.put("name", name);
            event.put("category", category);
            event.put("metric", metric);
            event.put("extra", extra);
            if (config != null && config.dynamicParams != null) {
                event.put("did", config.dynamicParams.getDid());
                event.put("user_id", config.dynamicParams.getUserId());
            }
        } catch (Exception ignore) {
        }
        events.add(event);
    }
}
