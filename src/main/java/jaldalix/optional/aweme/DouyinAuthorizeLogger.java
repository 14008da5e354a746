/*
 * Sends one analytics event with the outcome of an authorization attempt, tagged with the current
 * user id. The result is passed in as a string, and success, cancel and fail constants are
 * provided for it. Each call first asks the Robust patch proxy, and a non-null proxy result skips
 * the logging entirely. Otherwise the core data service from the service manager supplies the user
 * id and sends the event.
 */
package jaldalix.optional.aweme;

import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONException;
import org.json.JSONObject;

public class DouyinAuthorizeLogger {
    public static final String EVENT_NAME = "douyin_authorize";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_RESULT = "result";
    public static final String RESULT_SUCCESS = "success";
    public static final String RESULT_CANCEL = "cancel";
    public static final String RESULT_FAIL = "fail";
    /**
     * Passed to PatchProxy.proxy on every call in this class; its outcome decides whether the
     * method body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void sendAuthorizeResult(String result) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{result}, null, changeQuickRedirect, true, "05700dcacfb144c48ecff8fe6a7075c7");
        if (proxyResult != null) {
            return;
        }
        ICoreDataService coreDataService = ServiceManager.getService(ICoreDataService.class);
        try {
            final JSONObject params = new JSONObject();
            params.put(KEY_USER_ID, coreDataService.getUserId());
            params.put(KEY_RESULT, result);
            coreDataService.sendLog(EVENT_NAME, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
