package com.netease.ncg.hex

/** Which client this is: the mini client, not the full app with its own pay pages. */
object AppEnv {
    @JvmStatic
    val instance: AppEnv
        get() = this

    fun isFullApp(): Boolean = false

    fun isAttractFlowEnabled(): Boolean = AttractFlowHolder.instance.isAttractFlowActive()
}
