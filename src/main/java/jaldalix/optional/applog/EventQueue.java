/*
 * Holds two bounded FIFO buffers, one of AppLogEvent objects and one of name strings, each locked
 * on its own list so threads can add and drain concurrently. enqueueEvent appends events and
 * drainTo moves all of them out in one batch. No method here reads the names.
 */
package jaldalix.optional.applog;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

public class EventQueue {
    public static ChangeQuickRedirect patchRedirect;
    public final LinkedList<AppLogEvent> events = new LinkedList<>();
    public final LinkedList<String> names = new LinkedList<>();

    public EventQueue() {
    }

    public int drainTo(ArrayList<AppLogEvent> list) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{list}, this, patchRedirect, false, "00fe655ec56c2411a8ef3f0c9455d461");
        if (proxy == null) {
            // Size, copy and clear run under one lock, so an event added concurrently is neither
            // lost nor returned twice.
            synchronized (this.events) {
                int size = this.events.size();
                list.addAll(this.events);
                this.events.clear();
                return size;
            }
        }
        return ((Integer) proxy.result).intValue();
    }

    public void enqueueEvent(AppLogEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, "2e4a86b97d9d7edd65b8f909e3ebf2df") != null) {
            return;
        }
        synchronized (this.events) {
            // Drop the oldest entry once the queue grows past its cap
            if (this.events.size() > 300) {
                // The check runs before the add, so the list can hold 301 entries: at 301, one is
                // polled to reach 300, and the add brings it back to 301.
                this.events.poll();
            }
            this.events.add(event);
        }
    }

    public void enqueueNames(String[] newNames) {
        if (PatchProxy.proxy(new Object[]{newNames}, this, patchRedirect, false, "3c57f9c94a5244042d64b7e163919154") != null) {
            return;
        }
        synchronized (this.names) {
            // Every element of newNames is appended, then the oldest names are dropped until the
            // cap holds; a null array throws.
            this.names.addAll(Arrays.asList(newNames));
            while (this.names.size() > 300) {
                this.names.poll();
            }
        }
    }
}
