// Stand-in for the AppLog SDK's session observer.
package com.bytedance.applog;

import org.json.JSONObject;

public interface ISessionObserver {
    void onSessionStart(long id, String sessionId);

    void onSessionTerminate(long id, String sessionId, JSONObject data);

    void onSessionBatchEvent(long id, String sessionId, JSONObject data);
}
