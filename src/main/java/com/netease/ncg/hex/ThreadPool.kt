/*
 * Provides one shared executor that wraps every runnable in SafeTask, so a task's exception is
 * logged instead of killing the worker thread. beforeExecute stamps a start time and afterExecute
 * logs the elapsed time, then delivers a result: the value of a FutureTask or null for a plain
 * runnable. That result goes to the callback on the worker thread, or is posted through
 * MAIN_HANDLER when the callback is a MainCallback. Submission failures are logged rather than
 * thrown. PoolThreadFactory names threads per pool with a running counter.
 */
package com.netease.ncg.hex

import android.os.Handler
import android.os.Looper
import com.netease.ncg.hex.HexUtils.newBuilderFrom
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.BlockingQueue
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import kotlin.math.max

object ThreadPool {

    val CPU_COUNT = Runtime.getRuntime().availableProcessors()

    val COMPUTE_FACTORY: ThreadFactory = PoolThreadFactory.COMPUTE

    val IO_FACTORY: ThreadFactory = PoolThreadFactory.IO

    val MAIN_HANDLER = Handler(Looper.getMainLooper())

    /**
     * run yields its last expression, so executor is the IO-configured pool. With 4 CPUs it keeps
     * 8 core threads and queues up to 32 tasks; it adds threads beyond 8 only when that queue is
     * full.
     */
    val executor = run {
        TaskPoolExecutor(
            // 计算线程池（创建后未保留引用）
            max(CPU_COUNT - 1, 1),
            max(CPU_COUNT - 1, 1),
            60L,
            TimeUnit.SECONDS,
            LinkedBlockingQueue<Runnable>(),
            COMPUTE_FACTORY
        )
        TaskPoolExecutor(
            // IO线程池，核心线程不会回收，2*CPU数量，最大线程数无限，且线程闲置时间为300s
            CPU_COUNT * 2, Int.MAX_VALUE, 300L, TimeUnit.SECONDS, ArrayBlockingQueue<Runnable>(
                CPU_COUNT * 8
            ), IO_FACTORY
        )
    }

    /**
     * Mask 8 forces sync to true, so every task sent through these entry points gets start and
     * cost log lines.
     */
    fun execute(task: Runnable, callback: Callback2<Any?>?) {
        executor.execute(SafeTask(task.toString(), task, callback, false, 8))
    }

    fun execute(taskName: String, task: Runnable, callback: Callback2<Any?>?) {
        executor.execute(SafeTask(taskName, task, callback, false, 8))
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> submit(task: Callable<T>, callback: Callback2<T>?) {
        executor.execute(
            SafeTask(
                task.toString(), FutureTask(task), callback as Callback2<Any?>?, false, 8
            )
        )
    }

    interface Callback2<T> {
        fun onResult(t: T)
    }

    class TaskPoolExecutor : ThreadPoolExecutor {

        constructor(
            corePoolSize: Int,
            maximumPoolSize: Int,
            keepAliveTime: Long,
            unit: TimeUnit,
            workQueue: BlockingQueue<Runnable>,
            threadFactory: ThreadFactory
        ) : super(
            corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory
        )

        /**
         * Because SafeTask.run catches everything, throwable is normally null here; a FutureTask's
         * failure instead appears as an exception from get(), which is logged, and the callback
         * then gets null.
         */
        public override fun afterExecute(r: Runnable?, throwable: Throwable?) {
            super.afterExecute(r, throwable)
            val runnable = r as? SafeTask ?: return
            runnable.reportError(throwable)
            val callback = runnable.callback
            if (runnable.sync) {
                XLogHelper.infoTagged(
                    "CGThreadPool",
                    newBuilderFrom("sync task cost:").append((System.currentTimeMillis() - runnable.startTime)).append("ms").append(':').append(runnable.taskName).append(' ').append(callback).append(' ').toString()
                )
            }
            if (callback != null || runnable.task is FutureTask<*>) {
                val ref = Ref.ObjectRef<Any?>()
                ref.element = null

                val task = runnable.task
                if (task is FutureTask<*>) {
                    try {
                        // The task has already finished on this thread, so get() returns at once
                        // with its value or throws its stored failure.
                        ref.element = task.get()
                    } catch (t: Throwable) {
                        runnable.reportError(t)
                    }
                }

                // MainCallback results are posted to the main thread together with the SafeTask
                // and the result holder; any other callback is called right here on the worker
                // thread.
                if (callback is MainCallback<*>) {
                    MAIN_HANDLER.post(ObjectRefTask(runnable, ref))
                } else if (callback != null) {
                    callback.onResult(ref.element)
                }
            }
        }

        public override fun beforeExecute(t: Thread?, r: Runnable?) {
            super.beforeExecute(t, r)
            val runnable = r as? SafeTask ?: return
            if (runnable.sync) {
                XLogHelper.infoTagged(
                    "CGThreadPool",
                    newBuilderFrom("sync task:").append(runnable.taskName).append(' ').append(runnable.callback).toString()
                )
            }
            // Read by afterExecute to compute the sync cost in milliseconds.
            runnable.startTime = System.currentTimeMillis()
        }

        /**
         * Tasks that are not SafeTask are wrapped with no callback. A rejection or any other
         * Throwable from submission is only logged, so the caller never sees it and the task does
         * not run.
         */
        override fun execute(command: Runnable?) {
            try {
                if (command is SafeTask) {
                    super.execute(command)
                } else {
                    super.execute(SafeTask(command.toString(), command, null, false, 8))
                }
            } catch (th: Throwable) {
                XLogHelper.errorStack("CGThreadPool", th)
            }
        }
    }

    class SafeTask(
        val taskName: String?,
        val task: Runnable?,
        val callback: Callback2<Any?>?,
        sync: Boolean,
        mask: Int
    ) : Runnable {

        var startTime: Long = 0
        // bit 8 of the mask selects the default value (true) for sync
        val sync = if ((mask and 8) != 0) true else sync

        /**
         * A null throwable means success and logs nothing.
         */
        fun reportError(th: Throwable?) {
            if (th == null) {
                return
            }
            XLogHelper.error("SafeRunnable", task, th)
        }

        /**
         * Compares the wrapped task with other itself, not with other's wrapped task; a SafeTask
         * with no task equals only null.
         */
        override fun equals(other: Any?): Boolean {
            val inner = task
            return if (inner == null) {
                other == null
            } else inner == other
        }

        override fun hashCode(): Int {
            return task?.hashCode() ?: 0
        }

        /**
         * Catching here keeps the worker thread alive and leaves afterExecute with a null
         * throwable for SafeTasks.
         */
        override fun run() {
            try {
                task?.run()
            } catch (th: Throwable) {
                reportError(th)
            }
        }

        override fun toString(): String {
            return taskName ?: ""
        }
    }

    /**
     * Marker type: a callback implementing it receives its result through MAIN_HANDLER.
     */
    interface MainCallback<T> : Callback2<T>

    /**
     * Index 0 names compute threads and 1 names IO threads; any other index throws when a thread
     * is requested. Each factory counts on its own, so the first IO thread is
     * "NCG-Pool-IO-Thread#1".
     */
    class PoolThreadFactory(val index: Int) : ThreadFactory {

        private val threadCount = AtomicInteger()

        override fun newThread(r: Runnable): Thread? {
            return when (index) {
                0 -> Thread(r, "NCG-Pool-Compute-Thread#" + threadCount.addAndGet(1))
                1 -> Thread(r, "NCG-Pool-IO-Thread#" + threadCount.addAndGet(1))
                else -> throw NullPointerException()
            }
        }

        companion object {

            val COMPUTE = PoolThreadFactory(0)

            val IO = PoolThreadFactory(1)
        }
    }
}
