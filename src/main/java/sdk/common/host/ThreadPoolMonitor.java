/*
 * Static hooks for thread pools. Queue-wait and run-time durations go to JALDALIXMonitor as
 * events, and a shared counter tracks the tasks running now.
 */
package sdk.common.host;

import com.bytedance.ttgame.tob.common.host.base.api.monitor.JALDALIXMonitor;

import java.util.Collections;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Reports pool tasks that waited or ran too long to the monitor, and tracks tasks running now.
 */
public class ThreadPoolMonitor {

    /**
     * Correct only if each beforeExecute is paired with exactly one afterExecute.
     */
    private static final java.util.concurrent.atomic.AtomicInteger sRunning = new java.util.concurrent.atomic.AtomicInteger();

    public static void reportQueueWait(long waitMs, Runnable task, ThreadPoolExecutor executor) {
        report("thread_pool_queue_wait", waitMs, task, executor);
    }

    public static void reportExecuteTime(long execMs, Runnable task, ThreadPoolExecutor executor) {
        report("thread_pool_execute_time", execMs, task, executor);
    }

    public static void beforeExecute(ThreadPoolExecutor executor, Runnable task) {
        sRunning.incrementAndGet();
    }

    public static void afterExecute(ThreadPoolExecutor executor, Runnable task) {
        sRunning.decrementAndGet();
    }

    /**
     * Each event carries the task's class name and the duration in milliseconds as a double, so
     * 120 ms becomes 120.0; the executor argument is not sent.
     */
    private static void report(String event, long ms, Runnable task, ThreadPoolExecutor executor) {
        JALDALIXMonitor.monitorEvent(event,
                Collections.singletonMap("task", task.getClass().getName()),
                Collections.singletonMap("duration", (double) ms));
    }
}
