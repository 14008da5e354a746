/*
 * Callbacks for reporting events with log data and for announcing store IDC or domain changes.
 */
package jaldalix.common.host;

import org.json.JSONObject;

public interface HostEventCallback {
    void reportEvent(JSONObject params, String logStr, String logUrl, boolean issuccess);

    void onStoreIdcChanged(String storeIdc, String channel, String reason);

    void onDomainChanged(String type, String from);
}
