package com.netease.ncg.hex

/** The server-given mini config (kept by GameConfigHolder) under the name several screens read it by. */
object ConfigRepository {
    @JvmField
    val instance: ConfigRepository = this

    @JvmStatic
    fun getInt(group: String, key: String, defaultValue: Int): Int = GameConfigHolder.getIntOrDefault(group, key, defaultValue)
}
