/*
 * Sends command reports. reportCommand forwards to report with code 0 and no extra parameters.
 * report optionally logs the call, then wraps stage, id, message, code and a copy of the
 * parameters in a ReportEvent that it hands to ReportDispatcher. Each entry point first lets the
 * patch proxy hook replace its body.
 */
package jaldalix.common.host;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * 指令上报
 */
public final class CommandReporter {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void reportCommand(String message, Command command, String stage) {
        Object[] objArr = {message, command, stage};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.proxy(objArr, null, changeQuickRedirect2, true, "334539fdd5c201bbb02554afe2257c8f") != null) {
            return;
        }
        // Reads command.id, so a null command throws NullPointerException here.
        report(stage, command.id, message, 0, null);
    }

    public static void report(String stage, String id, String message, int code, Map<String, String> specialParamMap) {
        Object[] objArr = {stage, id, message, Integer.valueOf(code), specialParamMap};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.proxy(objArr, null, changeQuickRedirect2, true, "8962e90c604a15ac560504b0f408f820") != null) {
            return;
        }
        if (CloudLog.enabled) {
            CloudLog.log("ApmInsight", "report: commandId=" + id, ", message=" + message, ", code=" + code, ", specificParams=" + specialParamMap);
        }
        // Copies the caller's map so later changes to it do not reach the event; a null map stays
        // null.
        HashMap hashMap = specialParamMap != null ? new HashMap(specialParamMap) : null;
        ReportEvent event = new ReportEvent(stage, id, hashMap);
        event.code = code;
        event.message = message;
        ReportDispatcher.dispatch(event);
    }
}
