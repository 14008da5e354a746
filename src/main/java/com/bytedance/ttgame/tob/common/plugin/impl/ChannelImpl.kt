/*
 * preInit needs a loaded config before it records privacy consent in CommonCoreData. init then
 * calls each interceptor's onInit in turn and reports through one of its two callbacks.
 */
package com.bytedance.ttgame.tob.common.plugin.impl

import android.app.Activity
import android.content.Context
import android.util.Pair
import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginContext
import com.bytedance.ttgame.tob.common.host.base.api.core.InitInterceptor
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.plugin.api.IChannel

/**
 * The default channel: calling init stands for the player's agreement to the privacy terms, and
 * init runs the registered interceptors (higher priority first) before reporting success.
 */
class ChannelImpl : IChannel {
    /**
     * Each pair holds an interceptor and its priority. Entries are only ever added, so every later
     * init runs all of them again.
     */
    private val interceptors = ArrayList<Pair<InitInterceptor, Int>>()

    override val channelVersion: Pair<String, Int>
        get() = Pair(CHANNEL_NAME, CHANNEL_VERSION)

    override val netUtils: IPluginContext.NetUtils? = null

    override fun onPrepareSuccess(context: Context) {
        ALogger.i(TAG, "onPrepareSuccess")
    }

    override fun preInit(activity: Activity, callback: (success: Boolean, reason: String) -> Unit) {
        val coreData = CommonCoreData.getInstance()
        // Without a config, the consent flag is left untouched.
        if (coreData.getConfig() == null) {
            callback(false, "config.json missing")
            return
        }
        coreData.setPrivacyAgreed(true)
        callback(true, "")
    }

    override fun init(activity: Activity, onSuccess: () -> Unit, onFailed: (code: Int, msg: String) -> Unit) {
        // The sorted copy is taken under the lock, so interceptors registered during init wait for
        // the next run. The sort is stable, so A(0), B(5), C(0) run as B, A, C.
        val ordered = synchronized(interceptors) { interceptors.sortedByDescending { it.second } }
        try {
            ordered.forEach { it.first.onInit(activity) }
        } catch (t: Throwable) {
            // The first interceptor that throws skips the rest and reports code -3 with the
            // throwable's text.
            onFailed(-3, t.toString())
            return
        }
        onSuccess()
    }

    override fun registerInitInterceptor(interceptor: InitInterceptor) {
        registerInitInterceptorWithPriority(interceptor, 0)
    }

    override fun registerInitInterceptorWithPriority(interceptor: InitInterceptor, priority: Int) {
        synchronized(interceptors) { interceptors.add(Pair(interceptor, priority)) }
    }

    companion object {
        private const val TAG = "ChannelImpl"
        private const val CHANNEL_NAME = "default"
        private const val CHANNEL_VERSION = 1
    }
}
