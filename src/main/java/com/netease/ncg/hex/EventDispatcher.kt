package com.netease.ncg.hex

/** The event bus seen as a dispatcher; the bus instance is one. */
interface EventDispatcher : EventBus
