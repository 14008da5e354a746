/*
 * Uploads a channel's recorded events as one common log to the monitor service, one JSON event per
 * record with group, action, extra and time.
 */
package jaldalix.common.host;

import android.content.Context;

import com.bytedance.ttgame.tob.common.host.base.api.monitor.IMonitorService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Uploads a batch of recorded events as one common log of the channel's type to the APM monitor.
 */
public class EventReporter {

    private static volatile EventReporter sInstance;

    /**
     * Lazy double-checked singleton; the context argument is not used.
     */
    public static EventReporter getInstance(Context context) {
        if (sInstance == null) {
            synchronized (EventReporter.class) {
                if (sInstance == null) {
                    sInstance = new EventReporter();
                }
            }
        }
        return sInstance;
    }

    public void upload(String channel, List<EventRecord> records) throws Exception {
        JSONArray events = new JSONArray();
        for (EventRecord record : records) {
            JSONObject event = new JSONObject();
            event.put("group", record.group);
            event.put("action", record.action);
            // extraJson must be JSON object text, otherwise the JSONException aborts the whole
            // batch before anything is uploaded.
            event.put("extra", new JSONObject(record.extraJson));
            event.put("time", record.time);
            events.put(event);
        }
        JSONObject log = new JSONObject();
        log.put("events", events);
        // The channel becomes the log type; an empty record list still uploads an empty events
        // array.
        ServiceManager.getService(IMonitorService.class).monitorCommonLog(channel, log);
    }
}
