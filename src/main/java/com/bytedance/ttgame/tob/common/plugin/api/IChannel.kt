/*
 * The contract ChannelImpl fulfils, obtained through ServiceManager. It exposes a name and version
 * pair, runs two steps that answer through callbacks, and collects init interceptors with an
 * optional rank.
 */
package com.bytedance.ttgame.tob.common.plugin.api

import android.app.Activity
import android.content.Context
import android.util.Pair
import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginContext
import com.bytedance.ttgame.tob.common.host.base.api.core.InitInterceptor
import com.bytedance.ttgame.tob.framework.service.annotation.IService

/**
 * The channel behind BaseChannel: privacy and pre-checks, then the channel's own init.
 */
interface IChannel : IService {
    val channelVersion: Pair<String, Int>?
    val netUtils: IPluginContext.NetUtils?

    fun onPrepareSuccess(context: Context)

    fun preInit(activity: Activity, callback: (success: Boolean, reason: String) -> Unit)

    fun init(activity: Activity, onSuccess: () -> Unit, onFailed: (code: Int, msg: String) -> Unit)

    fun registerInitInterceptor(interceptor: InitInterceptor)

    /**
     * ChannelImpl runs higher priorities first. registerInitInterceptor registers with priority 0.
     */
    fun registerInitInterceptorWithPriority(interceptor: InitInterceptor, priority: Int)
}
