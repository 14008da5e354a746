/*
 * Every field and each of the three static calls here reach the same bus, EventBusImpl.default, so
 * a handler registered under one name receives posts made under any other.
 */
package com.netease.ncg.hex

/** Hands out the app's event bus. */
object EventBusHolder {
    @JvmField val bus: EventBus = EventBusImpl.default
    @JvmField val instance: EventBus = bus
    @JvmField val eventBus: EventBus = bus
    @JvmField val mainBus: EventBus = bus
    @JvmField val extraBus: EventBus = bus

    @JvmStatic fun post(event: Any) = bus.post(event)
    @JvmStatic fun register(subscriber: Any) = bus.register(subscriber)
    @JvmStatic fun unregister(subscriber: Any) = bus.unregister(subscriber)
}
