package com.netease.ncg.hex

/**
 * The app's in-memory event bus: register objects with annotated handlers, post events to them.
 */
interface EventBus {
    fun register(subscriber: Any)
    fun unregister(subscriber: Any)
    fun post(event: Any)

    companion object {
        @JvmStatic
        val instance: EventBus
            get() = EventBusImpl.default
    }
}
