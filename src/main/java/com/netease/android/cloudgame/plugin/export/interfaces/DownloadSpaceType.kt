package com.netease.android.cloudgame.plugin.export.interfaces

/** What may be downloaded given the free storage. */
enum class DownloadSpaceType {
    ALL,
    ONLY_GAME,
    YMJH_NO_SPACE,
    DISABLE_DOWNLOAD
}
