package com.netease.ncg.hex

import com.netease.android.cloudgame.plugin.export.interfaces.ConfigKey

/** The app's own plugin as the mini screens reach it: its config values and dialog events. */
interface AppPluginInterface {
    fun getConfigValue(key: ConfigKey): String

    fun getStringConfig(key: ConfigKey): String = getConfigValue(key)

    /** A dialog of the mini screens went away. */
    fun onDialogDismiss()
}
