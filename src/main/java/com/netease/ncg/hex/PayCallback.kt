package com.netease.ncg.hex

/** Sends a pay result back to the game as the reply to message mid. */
class PayCallback(private val business: HaiMaHandleBusiness, private val mid: String) : InputCallback<String> {
    override fun onResult(result: String) {
        business.sendPayload(2, result, mid)
    }
}
