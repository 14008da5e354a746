package com.netease.ncg.hex

/** Runs on the dispatcher's thread: drops work left over from an earlier attach. */
class DispatcherTask(private val dispatcher: CloudMPay.Dispatcher) : Runnable {
    override fun run() {
        dispatcher.handler.removeCallbacksAndMessages(null)
    }
}
