/*
 * Service contract that exposes network helpers, the loaded channel's name and version, and
 * registration of init interceptors with or without a priority.
 */
package com.bytedance.ttgame.tob.common.host.base.api.core

import android.util.Pair
import com.bytedance.ttgame.tob.framework.service.annotation.IService
import org.json.JSONObject

/**
 * getChannelVersion gives an empty name and 0 while no channel is loaded.
 */
interface IPluginContext : IService {

    fun getNetUtils(): NetUtils?

    fun getChannelVersion(): Pair<String, Int>

    fun registerInitInterceptor(interceptor: InitInterceptor)

    fun registerInitInterceptorWithPriority(interceptor: InitInterceptor, priority: Int)

    /**
     * Nested helper for common and custom request params. Handlers added through
     * addCommonParamsHandler implement ICommonParamsHandler, whose callbacks receive a URL with a
     * mutable map, and a JSON object.
     */
    interface NetUtils {

        fun getCustomParams(): String

        fun setCronetEnableState(enable: Boolean)

        fun addCommonParams(url: String?, isApi: Boolean, sdkParams: MutableMap<String?, String?>?): String?

        interface ICommonParamsHandler {

            fun handleCommonParams(
                url: String?,
                map: MutableMap<String?, String?>?
            )

            fun handleCustomParams(jsonObject: JSONObject?)
        }

        fun addCommonParamsHandler(handler: ICommonParamsHandler?)
    }
}
