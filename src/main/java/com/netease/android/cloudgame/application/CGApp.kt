/*
 * Holds the process-wide Application and main-thread Handler, plus helpers that run code on the
 * main thread. application and mainHandler are lateinit, so they must be assigned before any
 * getter or run helper reads them. appInfo builds a fixed AppInfo once and caches it on the
 * application object. runOnUiThread and runOnUiThreadBlock run inline on the main thread and post
 * to mainHandler otherwise. runWhenIdle defers work until the main queue is idle.
 */
package com.netease.android.cloudgame.application

import android.app.Application
import android.content.res.Resources
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.MessageQueue
import com.netease.android.cloudgame.CloudGameApplication
import com.netease.ncg.hex.AppInfo
import com.netease.ncg.hex.BaseApplication

object CGApp {
    /**
     * Volatile, so a value assigned on one thread is seen by reads on others.
     */
    @Volatile
    @get:JvmName("application")
    lateinit var application: Application
    @get:JvmName("mainHandler")
    lateinit var mainHandler: Handler

    val appInfo: AppInfo
        get() {
            // Both casts require the application to be a CloudGameApplication, or a
            // ClassCastException is thrown.
            val app = application as BaseApplication as CloudGameApplication
            // The built AppInfo is stored on the application, so later reads reuse it instead of
            // building a new one.
            if (app.lazyHelper == null) {
                app.lazyHelper = AppInfo("1.0.131",
                        1009,
                        "com.netease.partyminicgmktb",
                        "release",
                        false,
                        false,
                        "d66790ceb",
                        "20240321")
            }
            return app.lazyHelper!!
        }


    class RunnableIdleHandler(private val runnable: Runnable) : MessageQueue.IdleHandler {
        override fun queueIdle(): Boolean {
            runnable.run()
            // Returning false removes the handler after its first idle pass, so the runnable runs
            // once.
            return false
        }
    }

    inline fun runWithFlagEnabled(callback: () -> Unit) {
        if (appInfo.isDev) {
            callback.invoke()
        }
    }

    /**
     * Set when the CGApp object is first initialized, which happens on its first access.
     */
    val launchTime = System.currentTimeMillis()

    @JvmStatic
    fun getApplication(): Application {
        return application
    }

    @JvmStatic
    fun getMainHandler(): Handler {
        return mainHandler
    }

    @JvmStatic
    fun getApplicationContext(): Application {
        return application
    }

    fun getResources(): Resources {
        return application.resources
    }

    fun runOnUiThread(runnable: Runnable) {
        // On the main thread the runnable runs synchronously; from any other thread it is posted
        // and the caller does not wait.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            runnable.run()
        } else {
            mainHandler.post { runnable.run() }
        }
    }

    fun runOnUiThreadBlock(runnable: () -> Unit) {
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            runnable.invoke()
        } else {
            mainHandler.post { runnable.invoke() }
        }
    }

    fun runWhenIdle(runnable: Runnable) {
        // Looper.getQueue needs API 23. Below that, a main-thread task adds the handler, where
        // myQueue is the main queue.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val queue = Looper.getMainLooper().queue
            queue.addIdleHandler(RunnableIdleHandler(runnable))
        } else {
            runOnUiThreadBlock(fun() {
                Looper.myQueue().addIdleHandler(RunnableIdleHandler(runnable))
            })
        }
    }
}
