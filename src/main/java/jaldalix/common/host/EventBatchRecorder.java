/*
 * Buffers tracking events for one channel and hands them in batches to the shared EventReporter.
 * recordEvent wraps each JSON payload in an EventRecord and queues it. Timer ticks from
 * AsyncEventManager, received only after register, and a full queue both lead to flushEvents,
 * which drains the queue into a copy and uploads it. The paused flag stops both recording and
 * timed flushes.
 */
package jaldalix.common.host;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.LinkedList;
import sdk.common.host.AsyncEventManager;
import sdk.common.host.CollectionUtils;
import sdk.common.host.TimeListener;

import org.json.JSONObject;

public class EventBatchRecorder implements TimeListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    public boolean paused = false;
    private EventReporter reporter;
    private String channel;

    /**
     * A tick flushes once this many events are waiting; 40 times this (200) is the queue size at
     * which addEvent flushes at once.
     */
    private final int batchSize = 5;
    private final LinkedList<EventRecord> pendingEvents = new LinkedList<>();
    private long lastFlushTime = 0L;
    /**
     * Two minutes; a tick flushes any nonempty queue once more than this has passed since the last
     * flush.
     */
    private final int flushIntervalMs = 120000;

    public EventBatchRecorder(Context context, String channel) {
        this.reporter = EventReporter.getInstance(context);
        this.channel = channel;
    }

    public void register() {
        // Robust hot-patch hook, as in every method here: a non-null result means a patch handled
        // the call, so the original body is skipped.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "07158a1dbe04a0a38165ec34564181d6") != null) {
            return;
        }
        AsyncEventManager.Holder.INSTANCE.addListener(this);
    }

    public void recordEvent(String group, String action, JSONObject extraInfo) {
        if (PatchProxy.proxy(new Object[]{group, action, extraInfo}, this, changeQuickRedirect, false, "6d07b06464cb7901684764f81bd2cc76") != null) {
            return;
        }
        if (this.paused || extraInfo == null) {
            return;
        }

        EventRecord event = new EventRecord(this.channel, group, action, extraInfo.toString(), System.currentTimeMillis());
        addEvent(event);
    }

    @Override
    public void onTimeEvent(long millis) {
        if (PatchProxy.proxy(new Object[]{new Long(millis)}, this, changeQuickRedirect, false, "96bb8e7c59b20c644c33efc423e7f192") != null) {
            return;
        }
        if (this.paused) {
            return;
        }
        flushEvents(millis, false);
    }

    protected void addEvent(EventRecord event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, "202d9b29c6ca429092e7ff2bc24aecf9") != null) {
            return;
        }
        // With 200 or more events waiting, flush urgently before queuing so the buffer stays
        // bounded; the new event then goes into the emptied queue.
        if (pendingEvents.size() >= this.batchSize * 40) {
            flushEvents(System.currentTimeMillis(), true);
        }

        synchronized (pendingEvents) {
            pendingEvents.add(event);
        }
    }

    public boolean flushEvents(long now, boolean urgent) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Long(now), new Byte(urgent ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "9797eaa0575d6a43e4390a2d737d6179");
        if (proxyResult != null) {
            return (boolean) proxyResult.result;
        }
        final int trackSize = pendingEvents.size();
        boolean ret = false;
        // Example: with lastFlushTime 0, a tick at 60000 holding 3 events does nothing, but at
        // 130000 the gap exceeds 120000 ms and those 3 are sent.
        if (trackSize > 0 && (urgent || trackSize >= this.batchSize || now - this.lastFlushTime > this.flushIntervalMs)) {
            lastFlushTime = now;

            LinkedList<EventRecord> copy;
            // Copy and clear under the lock so events added during the upload land in the fresh
            // queue and the upload runs outside the lock.
            synchronized (pendingEvents) {
                copy = new LinkedList<>(pendingEvents);
                pendingEvents.clear();
            }
            if (!CollectionUtils.isListEmpty(copy)) {
                // Upload exceptions are swallowed and the copied events are not re-queued; the
                // method still returns true.
                try {
                    reporter.upload(channel, copy);
                } catch (Exception ignore) {
                }
            }

            ret = true;
        }

        return ret;
    }

    public void clearEvents() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "37f18f371989eb6b40e962ec63a04cc5") != null) {
            return;
        }
        synchronized (pendingEvents) {
            pendingEvents.clear();
        }
    }
}
