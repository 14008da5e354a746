package com.netease.ncg.hex

/** Lets an intercepted activity go on with its start. */
fun interface FinishInitCallback {
    fun onFinishInit()
}
