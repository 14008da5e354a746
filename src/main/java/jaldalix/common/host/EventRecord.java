package jaldalix.common.host;

/**
 * One recorded event of a batch: its channel, group, action, extra info (JSON) and time.
 */
public class EventRecord {
    public final String channel;
    public final String group;
    public final String action;
    public final String extraJson;
    public final long time;

    public EventRecord(String channel, String group, String action, String extraJson, long time) {
        this.channel = channel;
        this.group = group;
        this.action = action;
        this.extraJson = extraJson;
        this.time = time;
    }
}
