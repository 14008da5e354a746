package com.netease.android.cloudgame.plugin.export.interfaces

/** Which business a game bridge serves. */
enum class BizType {
    OFFICIAL,
    GAME,
    AD,
    SCOMPONENT
}
