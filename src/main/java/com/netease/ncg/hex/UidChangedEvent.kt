package com.netease.ncg.hex

/** The game reported its user id; run on the main thread, it goes out on the event bus. */
class UidChangedEvent(val uid: String) : Runnable {
    override fun run() {
        EventBusHolder.post(this)
    }
}
