/*
 * Represents one DNS lookup of a host and port, tagged with a random request id, and lets a thread
 * wait until the lookup is done. dnsResolve passes host, port and requestId to the Cronet client's
 * ttDnsResolve. await blocks until resume opens the one-count latch.
 */
package sdk.common.host;

import com.bytedance.frameworks.baselib.network.http.cronet.impl.SsCronetHttpClient;
import com.bytedance.ttnet.TTNetInit;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;

public class DnsResolveTask {

    // Hot-patch hook, looked up by name by Robust
    public static ChangeQuickRedirect changeQuickRedirect;

    public DnsResolveCallback callback;

    /**
     * Starts at one, so the first resume releases every current and later await, and further
     * resume calls have no effect.
     */
    private CountDownLatch latch;

    public String host;

    public int port;

    public String requestId;

    DnsResolveTask(String host, int port) {
        this.host = host;
        this.port = port;
        this.requestId = UUID.randomUUID().toString();
        latch = new CountDownLatch(1);
    }

    public void await() {
        try {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "13250f57997cc208f813cb6916b9db08")
                    != null) {
                return;
            }
            // Waits with no timeout, and an InterruptedException is rethrown unchecked through
            // sneakyThrow.
            latch.await();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public void resume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "f44daae38357a4edd25b0bae281e5494")
                != null) {
            return;
        }
        latch.countDown();
    }

    /**
     * 使用cronetDns
     */
    public void dnsResolve() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "27bf2c4f84b4f747e9bc53d89a437090")
                != null) {
            return;
        }
        SsCronetHttpClient.inst(TTNetInit.getTTNetDepend().getContext()).ttDnsResolve(host, port, requestId);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked, so the original throwable propagates unchanged, and the return
        // type only lets callers write throw.
        throw (T) thrown;
    }

}
