/*
 * Wraps a task to measure how long it waited between wrapping and running, and how long it ran.
 * Each time is reported to ThreadPoolMonitor when it meets its threshold, and the monitor's before
 * and after hooks bracket the task.
 */
package sdk.common.host;

import android.os.SystemClock;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.ThreadPoolExecutor;

public class TimedTask implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private long startTime;
    private Runnable task;
    private ThreadPoolExecutor executor;

    public TimedTask(Runnable command, ThreadPoolExecutor executor) {
        this.task = command;
        this.executor = executor;
        // The clock starts when the wrapper is created, so queue wait counts from here.
        this.startTime = SystemClock.elapsedRealtime();
    }

    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "6bbd2be89e2d550ad988fcd15fb5b886")
                != null) {
            return;
        }
        long begin = SystemClock.elapsedRealtime();
        // A wrapper created at 1000 ms and started at 12000 ms gives 11000, which meets the 10000
        // limit.
        long waitInQueue = begin - startTime;
        if (waitInQueue >= TimeThresholds.QUEUE_WAIT_THRESHOLD_MS) {
            ThreadPoolMonitor.reportQueueWait(waitInQueue, task, executor);
        }
        ThreadPoolMonitor.beforeExecute(executor, task);
        task.run();
        // If the task throws, this hook and the run-time check are skipped and the exception
        // propagates.
        ThreadPoolMonitor.afterExecute(executor, task);
        long end = SystemClock.elapsedRealtime();
        long execTime = end - begin;
        if(execTime >= TimeThresholds.EXECUTE_THRESHOLD_MS) {
            ThreadPoolMonitor.reportExecuteTime(execTime, task, executor);
        }
    }
}
