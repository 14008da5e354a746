// Stand-in for the UniSDK cloud-game client: takes the game's requests from the app's handler to SdkMgr and sends the SDK's extendFunc replies back through it.
package com.netease.ntunisdk.cloudgame_client;

import android.util.Log;

import com.netease.ntunisdk.base.SdkMgr;

import org.json.JSONObject;

public final class CloudClient {
    private CloudClient() {
    }

    /**
     * Each request is first offered to events; one it leaves and that names
     * "cloudCommonExtendFunc" goes to the channels' extendFunc with its params' jsonStr. Replies
     * go out as {"methodId": "cloudCommonExtendFunc", "params": {"jsonStr": reply}}.
     */
    public static void start(SdkMgr mgr, ClientHandler handler, CustomEventCallback events) {
        mgr.setExtendFuncListener(result -> {
            try {
                handler.sendMessage(new JSONObject().put("methodId", "cloudCommonExtendFunc")
                        .put("params", new JSONObject().put("jsonStr", result)).toString());
            } catch (Exception e) {
                Log.w("UniSDK", "reply not sent: " + e);
            }
        });
        handler.registerReceiveCallback(msg -> {
            try {
                CloudReq req = CloudReq.fromJson(msg);
                if (!events.onEvent(req) && "cloudCommonExtendFunc".equals(req.methodId) && req.paramsJson != null) {
                    mgr.ntExtendFunc(req.paramsJson.optString("jsonStr"));
                }
            } catch (Exception e) {
                Log.w("UniSDK", "bad request " + msg + ": " + e);
            }
        });
    }
}
