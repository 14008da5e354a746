/*
 * Runs as a daemon thread that waits on the shared queue's monitor and polls one record at a time.
 * Each record's bytes go to the handler the manager returns for its type, and notifyEnqueued wakes
 * the thread after an add. The wait has no timeout, so setting the shared closed flag only stops a
 * waiting thread once the queue is notified.
 */
package sdk.common.host;

import android.content.Context;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The EventManager's worker thread: takes queued records in order and hands each to the handler
 * of its type, until the manager is closed.
 */
final class EventFlusher extends Thread {
    private final EventManager manager;
    private final LinkedList<QueuedRecord> queue;
    private final AtomicBoolean closed;

    EventFlusher(Context context, EventManager manager, LinkedList<QueuedRecord> queue, AtomicBoolean closed) {
        super("EventFlusher");
        setDaemon(true);
        this.manager = manager;
        this.queue = queue;
        this.closed = closed;
    }

    void notifyEnqueued() {
        synchronized (queue) {
            queue.notifyAll();
        }
    }

    @Override
    public void run() {
        while (!closed.get()) {
            QueuedRecord record;
            synchronized (queue) {
                // Re-checking the condition in a loop guards against spurious wakeups, and an
                // interrupt ends the thread.
                while (queue.isEmpty() && !closed.get()) {
                    try {
                        queue.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                record = queue.poll();
            }
            // Records whose type has no handler are dropped. Handler exceptions are swallowed, so
            // one bad payload does not stop the loop.
            EventHandler handler = record == null ? null : manager.getHandler(record.type);
            if (handler != null) {
                try {
                    handler.handle(record.data);
                } catch (Throwable ignore) {
                }
            }
        }
    }
}
