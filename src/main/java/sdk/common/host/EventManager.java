/*
 * Keeps one process-wide manager that maps names to handlers and queues byte payloads for them.
 * The constructor builds an EventFlusher over the same queue and closed flag and starts it, so the
 * flusher and enqueue share that state, and enqueue signals the flusher after each add. A payload
 * is accepted only for a name that already has a handler, and not once the closed flag is set.
 */
package sdk.common.host;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class EventManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static EventManager instance;
    private final Context appContext;
    private final AtomicBoolean closed = new AtomicBoolean(false);
    public final Map<String, EventHandler> handlers;
    private final LinkedList<QueuedRecord> queue = new LinkedList<>();
    private final EventFlusher flusher;

    /**
     * Lazily creates the single instance with double-checked locking. The context from the first
     * call builds the instance, and contexts passed later are ignored.
     */
    public static EventManager getInstance(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "2ae7f9958b9e9d13fc5bf937cb8294c6");
        if (proxy != null) {
            return (EventManager) proxy.result;
        }
        if (instance == null) {
            synchronized (EventManager.class) {
                if (instance == null) {
                    instance = new EventManager(context);
                }
            }
        }
        return instance;
    }

    private EventManager(Context context) {
        // Keeps the application context rather than the caller's, so an activity passed in is not
        // held by the singleton.
        this.appContext = context.getApplicationContext();
        this.handlers = new ConcurrentHashMap<>();
        this.flusher = new EventFlusher(this.appContext, this, this.queue, this.closed);
        this.flusher.start();
    }

    // No-op
    static void traceTag(String str) {
    }

    // No-op
    static void traceTagMessage(String str, String str2) {
    }

    public void register(String str, EventHandler eventHandler) {
        // Registration is ignored after close or for a null handler, and registering again under
        // the same name replaces the earlier handler.
        if (PatchProxy.proxy(new Object[]{str, eventHandler}, this, changeQuickRedirect, false, "27826597726642c56148f890e057b41c") == null && !isClosed()) {
            if (eventHandler == null) {
                return;
            }
            this.handlers.put(str, eventHandler);
        }
    }

    EventHandler getHandler(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, "48c93b23b1fcbac24a18d3f5111669c1");
        return proxy != null ? (EventHandler) proxy.result : this.handlers.get(str);
    }

    boolean enqueue(String str, byte[] bArr) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, bArr}, this, changeQuickRedirect, false, "80c1c07b36368a2baf8eff7637905207");
        if (proxy != null) {
            return ((Boolean) proxy.result).booleanValue();
        } else if (isClosed() || bArr == null || bArr.length <= 0) {
            return false;
        } else {
            if (getHandler(str) == null) {
                return false;
            }
            synchronized (this.queue) {
                // Checked again under the queue lock because the flag can change between the first
                // check and taking the lock.
                if (this.closed.get()) {
                    return false;
                }
                // Drop the oldest record once the queue holds 2000 entries
                if (this.queue.size() >= 2000) {
                    // For example, with 2000 entries queued the head is removed, and the new
                    // record brings the count back to 2000.
                    this.queue.poll();
                }
                boolean add = this.queue.add(new QueuedRecord(str, bArr));
                this.flusher.notifyEnqueued();
                return add;
            }
        }
    }

    boolean isClosed() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "97840fa8891901d3223f7aafc16f0bad");
        return proxy != null ? ((Boolean) proxy.result).booleanValue() : this.closed.get();
    }
}
