/*
 * Offers the one shared bus under six field names and three getters; each returns
 * EventBusImpl.default, the same instance EventBusHolder hands out.
 */
package com.netease.ncg.hex

/** Hands out the app's event bus. */
object EventBusHolder2 {
    @JvmField val bus: EventBus = EventBusImpl.default
    @JvmField val instance: EventBus = bus
    @JvmField val eventBus: EventBus = bus
    @JvmField val lifecycleEventBus: EventBus = bus
    @JvmField val gameEventBus: EventBus = bus
    @JvmField val appEventBus: EventBus = bus

    @JvmStatic fun getBus(): EventBus = bus
    @JvmStatic fun get(): EventBus = bus
    @JvmStatic fun getEventBus(): EventBus = bus
}
