// Stand-in for the UniSDK cloud-game client: one request from the game in the cloud, {"methodId": ..., "params": {...}}.
package com.netease.ntunisdk.cloudgame_client;

import org.json.JSONObject;

public class CloudReq {
    public final String methodId;
    public final JSONObject paramsJson;

    public CloudReq(String methodId, JSONObject paramsJson) {
        this.methodId = methodId;
        this.paramsJson = paramsJson;
    }

    public String getMethodId() {
        return methodId;
    }

    public JSONObject getParamsJson() {
        return paramsJson;
    }

    public static CloudReq fromJson(String json) throws org.json.JSONException {
        JSONObject obj = new JSONObject(json);
        return new CloudReq(obj.getString("methodId"), obj.optJSONObject("params"));
    }

    @Override
    public String toString() {
        return "CloudReq{methodId=" + methodId + ", params=" + paramsJson + "}";
    }
}
