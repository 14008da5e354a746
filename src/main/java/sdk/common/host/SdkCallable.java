/*
 * Callable whose call() delegates to doCall(), which invokes HostTaskRunner.runPendingTask() and
 * returns null. Submitting it to an executor therefore runs that step on the executor's thread.
 */
package sdk.common.host;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.concurrent.Callable;

public class SdkCallable implements Callable {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public Object call() {
        // Either method can be replaced by a non-null patch-proxy result; otherwise call returns
        // doCall's value, which is null.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "37464c79d658c5322e7e86c7b5629baf");
        if (result != null) {
            return (Object) result.result;
        }
        return doCall();
    }

    public Void doCall() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "37464c79d658c5322e7e86c7b5629baf");
        if (result != null) {
            return (Void) result.result;
        }
        HostTaskRunner.runPendingTask();
        return null;
    }
}
