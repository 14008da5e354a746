package com.netease.ncg.hex

/** The server-given mini config (kept by GameConfigHolder) under the name several screens read it by. */
object ConfigRepository {
    @JvmField
    val instance: ConfigRepository = this

    @JvmStatic
    fun getRawValue(group: String, key: String): String? = GameConfigHolder.getRawValue(group, key)

    @JvmStatic
    fun getRawConfig(group: String, key: String): String? = GameConfigHolder.getRawValue(group, key)

    @JvmStatic
    fun getString(group: String, key: String): String? = GameConfigHolder.getRawValue(group, key)

    @JvmStatic
    fun getStringOrDefault(group: String, key: String, defaultValue: String): String =
        GameConfigHolder.getStringOrDefault(group, key, defaultValue)

    @JvmStatic
    fun getInt(group: String, key: String, defaultValue: Int): Int = GameConfigHolder.getIntOrDefault(group, key, defaultValue)

    @JvmStatic
    fun getIntOrDefault(group: String, key: String, defaultValue: Int): Int =
        GameConfigHolder.getIntOrDefault(group, key, defaultValue)

    @JvmStatic
    fun getBoolean(group: String, key: String, defaultValue: Boolean): Boolean =
        GameConfigHolder.getBoolean(group, key, defaultValue)

    @JvmStatic
    fun getGameIcon(): String? = GameConfigHolder.getIconUrl()

    @JvmStatic
    fun getApkDownloadUrl(): String = GameConfigHolder.getApkGameOfficeUrl()

    @JvmStatic
    fun isFreeGuidedPayToastOn(): Boolean = GameConfigHolder.isFreeGuidedPayToastOn()

    @JvmStatic
    fun isMemberGuidedPayToastOn(): Boolean = GameConfigHolder.isMemberGuidedPayToastOn()

    @JvmStatic
    fun isVipTimeGuidedPayToastOn(): Boolean = GameConfigHolder.isVipTimeGuidedPayToastOn()
}
