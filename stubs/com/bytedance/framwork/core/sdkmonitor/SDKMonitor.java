// Stand-in for the SDK monitor client of one aid: keeps the header and the events it is given; no monitoring host is called.
package com.bytedance.framwork.core.sdkmonitor;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SDKMonitor {

    public interface IGetExtendParams {
        String getSessionId();

        java.util.Map<String, String> getCommonParams();
    }

    final List<JSONObject> events = Collections.synchronizedList(new ArrayList<>());
    JSONObject header;

    public void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra) {
        JSONObject event = new JSONObject();
        try {
            event.put("service", serviceName);
            event.put("category", category);
            event.put("metric", metric);
            event.put("extra", extra);
        } catch (Exception ignore) {
        }
        events.add(event);
    }

    public List<JSONObject> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
