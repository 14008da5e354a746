/*
 * Turns a ReportEvent into one JSON log holding stage, command id, code and message. When specific
 * params are present, they are added as a nested object. The log is then handed to the monitor
 * service under the name cloud_command.
 */
package jaldalix.common.host;

import com.bytedance.ttgame.tob.common.host.base.api.monitor.IMonitorService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

import org.json.JSONObject;

/**
 * Sends command reports to the APM monitor as "cloud_command" logs.
 */
public final class ReportDispatcher {

    public static void dispatch(ReportEvent event) {
        JSONObject log = new JSONObject();
        try {
            log.put("stage", event.stage);
            log.put("command_id", event.commandId);
            log.put("code", event.code);
            log.put("message", event.message);
            if (event.specificParams != null) {
                log.put("params", new JSONObject(event.specificParams));
            }
        } catch (Exception ignore) {
        }
        // With no monitor service registered, the report is dropped. A JSON error above still
        // sends the log as filled so far.
        IMonitorService monitor = ServiceManager.getService(IMonitorService.class);
        if (monitor != null) {
            monitor.monitorCommonLog("cloud_command", log);
        }
    }
}
