package com.netease.ncg.hex

/**
 * A lite video download as it is kept in "lite_video_unfinished" (the content item's JSON), read back
 * to go on after the game page comes back. autoStart and paused are set by the one who restarts it.
 */
class UnfinishedLiteVideo {
    var url: String? = null
    var totalLength: Long = 0L
    var showUi: Boolean = false
    var showToast: Boolean = false
    var autoStart: Boolean = false
    var paused: Boolean = false

    fun isValid(): Boolean = !url.isNullOrEmpty()

    /** Only a shown download (not a silent share download) is resumed. */
    fun needResume(): Boolean = isValid() && showUi

    override fun toString(): String = "UnfinishedLiteVideo(url=$url, totalLength=$totalLength, showUi=$showUi, autoStart=$autoStart, paused=$paused)"
}
