package com.netease.ncg.hex;

/**
 * An event that carries its name; handlers whose annotation names another event do not get it.
 */
public class BaseEvent {
    public final String name;

    public BaseEvent(String name) {
        this.name = name;
    }

    /** The event as a push request: {"op": name}. */
    @Override
    public String toString() {
        return "{\"op\":" + org.json.JSONObject.quote(name) + "}";
    }
}
