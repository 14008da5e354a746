package jaldalix.optional.applog;

import org.json.JSONObject;

/**
 * One event waiting in an EventQueue for AppLog.
 */
public class AppLogEvent {
    public final String name;
    public final JSONObject params;

    public AppLogEvent(String name, JSONObject params) {
        this.name = name;
        this.params = params;
    }
}
