/*
 * Holds a named event with JSON parameters gathered by Builder. flush sends it to the
 * OpenEventService registered with OpenServiceManager, and the event is dropped without error when
 * none is registered.
 */
package com.bytedance.sdk.open.douyin.hostdepend.event;

import com.bytedance.sdk.open.aweme.core.OpenEventService;
import com.bytedance.sdk.open.aweme.core.OpenServiceManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * One event with its parameters; flush hands it to the host's event service, if one is registered.
 */
public class OpenEvent {
    private final String name;
    private final JSONObject params;

    /**
     * The constructor is private, so events can only be made through Builder.build.
     */
    private OpenEvent(String name, JSONObject params) {
        this.name = name;
        this.params = params;
    }

    public void flush() {
        // The service is looked up at flush time, so a service registered after build still
        // receives the event.
        OpenEventService service = OpenServiceManager.getInst().getService(OpenEventService.class);
        if (service != null) {
            service.sendEventV3(name, params);
        }
    }

    public static class Builder {
        private final String name;
        /**
         * This same JSONObject is handed to the built event, so calling kv after build still
         * changes that event's parameters.
         */
        private final JSONObject params = new JSONObject();

        public Builder(String name) {
            this.name = name;
        }

        public Builder kv(String key, Object value) {
            try {
                // A JSONException, such as one for a NaN or infinite number, is ignored, and that
                // pair is simply left out.
                params.put(key, value);
            } catch (JSONException ignored) {
            }
            return this;
        }

        public Builder addKVJsonObject(JSONObject json) {
            if (json != null) {
                // Each key is merged through kv, so a key that is already present is overwritten
                // and the later value wins.
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    kv(key, json.opt(key));
                }
            }
            return this;
        }

        public OpenEvent build() {
            return new OpenEvent(name, params);
        }
    }
}
