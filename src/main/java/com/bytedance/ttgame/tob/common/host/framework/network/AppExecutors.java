/*
 * A lazily created, process-wide holder of three executors that callers choose by kind of work.
 * Use getInstance, because each instance builds its own pools.
 */
package com.bytedance.ttgame.tob.common.host.framework.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared executors: one thread for disk work, a small pool for network work, and the main thread.
 */
public class AppExecutors {

    private static volatile AppExecutors sInstance;

    /**
     * Disk tasks run on a single thread, one at a time, in the order they were submitted.
     */
    private final ExecutorService diskIO = Executors.newSingleThreadExecutor();
    private final ExecutorService networkIO = Executors.newFixedThreadPool(3);
    private final Executor mainThread = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // Posting means the command runs on a later turn of the main loop, even when execute
            // is called from the main thread.
            handler.post(command);
        }
    };

    public static AppExecutors getInstance() {
        if (sInstance == null) {
            synchronized (AppExecutors.class) {
                if (sInstance == null) {
                    sInstance = new AppExecutors();
                }
            }
        }
        return sInstance;
    }

    public Executor diskIO() {
        return diskIO;
    }

    public Executor networkIO() {
        return networkIO;
    }

    public Executor mainThread() {
        return mainThread;
    }
}
