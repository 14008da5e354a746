/*
 * Applog session observer that reacts only to batch events, passing the session id of each one to
 * CommonCoreData.setSessionValue; session start and terminate are ignored.
 */
package sdk.common.host;

import com.bytedance.applog.ISessionObserver;
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONObject;

public class SessionValueObserver implements ISessionObserver {
    public static ChangeQuickRedirect changeQuickRedirect;

    public void onSessionStart(long id, String sessionId) {
    }

    public void onSessionTerminate(long id, String sessionId, JSONObject data) {
    }

    public void onSessionBatchEvent(long id, String sessionId, JSONObject data) {
        if (PatchProxy.proxy(new Object[]{new Long(id), sessionId, data}, this, changeQuickRedirect, false, "bfb69db1fc21c6a45f1204e4cfdf6c66") == null) {
            // The numeric id and the data payload are not used.
            CommonCoreData.getInstance().setSessionValue(sessionId);
        }
    }
}
