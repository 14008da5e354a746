package com.netease.android.cloudgame.plugin.export.interfaces

/** Values of the game's configuration the login plugin answers. */
enum class ConfigKey {
    GAME_ID,
    APP_CHANNEL
}
