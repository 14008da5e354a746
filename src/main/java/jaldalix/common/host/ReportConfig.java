package jaldalix.common.host;

import org.json.JSONObject;

import java.util.List;

/**
 * How one channel's reports are sent: interval (s), batch size, addresses, header, and retries.
 */
public interface ReportConfig {
    int reportInterval();

    int reportCount();

    List<String> reportUrl(String action);

    JSONObject reportJsonHeaderInfo();

    int reportFailRepeatCount();

    int reportFailRepeatBaseTime();

    boolean getRemoveSwitch();
}
