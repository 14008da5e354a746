/*
 * Holds the download library's shared background executors in one eagerly created instance: a
 * two-thread pool for CPU work and a single-thread scheduler for delayed tasks.
 */
package com.ss.android.downloadlib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Background executors of the download library: CPU-bound work and delayed work.
 */
public class DownloadComponentManager {
    private static final DownloadComponentManager INSTANCE = new DownloadComponentManager();
    /**
     * At most two CPU tasks run at once; further tasks wait in the pool's unbounded queue.
     */
    private final ExecutorService cpuExecutor = Executors.newFixedThreadPool(2);
    /**
     * A single thread, so delayed tasks run one after another, never in parallel.
     */
    private final ScheduledExecutorService scheduledExecutor = Executors.newSingleThreadScheduledExecutor();

    public static DownloadComponentManager getInstance() {
        return INSTANCE;
    }

    public void submitCPUTask(Runnable task) {
        cpuExecutor.execute(task);
    }

    /** With runNow the task runs on the calling thread. */
    public void submitCPUTask(Runnable task, boolean runNow) {
        if (runNow) {
            task.run();
        } else {
            cpuExecutor.execute(task);
        }
    }

    public void submitScheduledTask(Runnable task, long delayMs) {
        scheduledExecutor.schedule(task, delayMs, TimeUnit.MILLISECONDS);
    }
}
