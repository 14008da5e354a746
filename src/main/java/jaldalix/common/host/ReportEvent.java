package jaldalix.common.host;

import java.util.HashMap;

/**
 * The outcome of one command stage, sent back to the cloud-message server.
 */
public class ReportEvent {
    public final String stage;
    public final String commandId;
    public final HashMap<String, String> specificParams;
    public int code;
    public String message;

    public ReportEvent(String stage, String commandId, HashMap<String, String> specificParams) {
        this.stage = stage;
        this.commandId = commandId;
        this.specificParams = specificParams;
    }
}
