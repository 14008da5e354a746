/*
 * Forwards network-switching requests to the Cronet HTTP client from TTNet. Both public methods
 * get the client through getCronetHttpClient, which throws when Cronet is disabled. They catch
 * that and any other exception and print the stack trace, so a missing client yields false or a
 * silent no-op. Each method first passes its call to PatchProxy.proxy; if that returns a non-null
 * result, the method uses it and skips its own body.
 */
package sdk.common.host;

import com.bytedance.frameworks.baselib.network.http.cronet.impl.SsCronetHttpClient;
import com.bytedance.ttnet.HttpClient;
import com.bytedance.ttnet.TTNetInit;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class CronetNetworkSwitch {
    public static final int STATE_STOPPED = -1;
    public static final int STATE_INITIAL = 0;
    public static final int STATE_STARTING = 1;
    public static final int STATE_RUNNING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_RESUMING = 4;
    public static final int STATE_STOPPING = 5;
    public static final int STATE_FAILED = 6;
    public static final int STATE_RECOVERING = 7;
    public static final int STATE_DONE = 8;
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = CronetNetworkSwitch.class.getSimpleName();

    /**
     * Asks the Cronet client to switch to multi-network.
     *
     * @return the client's result, or false if Cronet is unavailable or the call failed
     */
    public static boolean notifySwitchToMultiNetwork(boolean enable) {
        // The flag is boxed as a Byte, 1 for true and 0 for false. A non-null proxy result is cast
        // to Boolean and returned directly.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, null,
                changeQuickRedirect, true, "9187b719edbbc36a2874496410d996a8");
        if (result != null) {
            return (Boolean) result.result;
        }
        try {
            SsCronetHttpClient httpClient = getCronetHttpClient();
            if (httpClient != null) {
                return httpClient.notifySwitchToMultiNetwork(enable);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached when the client is null or an exception, including Cronet being disabled, was
        // caught.
        return false;
    }

    public static void triggerSwitchingToCellular() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "7aa07f6a0db61a75479780a80dd35ee4") != null) {
            return;
        }
        try {
            SsCronetHttpClient httpClient = getCronetHttpClient();
            if (httpClient != null) {
                httpClient.triggerSwitchingToCellular();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static SsCronetHttpClient getCronetHttpClient() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "c7542611805637739a2b5487363b552e");
        if (result != null) {
            return (SsCronetHttpClient) result.result;
        }
        // This throws rather than returning null, so callers rely on their catch blocks to turn a
        // disabled Cronet into false or no action.
        if (!HttpClient.isCronetClientEnable()) {
            throw new UnsupportedOperationException("Cronet is not enabled");
        }
        // The client instance is obtained with the Context supplied by the TTNet dependency.
        return SsCronetHttpClient.inst(TTNetInit.getTTNetDepend().getContext());
    }

}
