package com.netease.ncg.hex

/**
 * The push long connection: the "push" plugin in the app, and the WebSocket client in the push service.
 */
interface PushClient {
    interface MessageListener {
        fun dispatchMessage(message: String)
    }

    fun connect(url: String, uid: String, security: String?, token: String, retry: Int)

    fun start()

    fun stop()

    fun send(message: String)

    fun onNetworkChanged()

    fun addListener(listener: MessageListener)

    fun removeListener(listener: MessageListener)

    fun addListener(listener: PushListener)

    fun addPushListener(listener: PushListener) = addListener(listener)

    fun registerListener(listener: PushListener) = addListener(listener)

    fun isNotifyEnabled(): Boolean

    fun setNotifyEnabled(enabled: Boolean)

    fun isSystemNotifyEnabled(): Boolean
}
