// Stand-in for the UniSDK cloud-game client: lets the app see a request first and add props.
package com.netease.ntunisdk.cloudgame_client;

import java.util.Map;

public interface CustomEventCallback {
    /** True when the app consumed the request. */
    boolean onEvent(CloudReq req);

    void onCustomizeProps(String methodId, Map<String, String> propsMap);
}
