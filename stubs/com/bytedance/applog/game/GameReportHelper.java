// Stand-in for the AppLog SDK's game event helper: logs the register event through AppLog.
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

import org.json.JSONObject;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean isSuccess) {
        JSONObject params = new JSONObject();
        try {
            params.put("method", method);
            params.put("is_success", isSuccess ? "yes" : "no");
        } catch (Exception ignore) {
        }
        AppLog.onEventV3("register", params);
    }
}
