package com.netease.ncg.hex

import android.content.Context

/** Saves what the game hands out: screenshots (T: their data or name) and lite videos. */
interface Downloader<T> {
    fun downloadPic(context: Context, urlOrName: T, gameCode: String, isMobile: Boolean)

    fun downloadLiteVideo(context: Context, videoData: UnfinishedLiteVideo)

    fun saveScreenshot(imgData: T, gameCode: String, notify: Boolean)
}
