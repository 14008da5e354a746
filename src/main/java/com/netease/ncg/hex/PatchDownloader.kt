package com.netease.ncg.hex

/**
 * The plugin that downloads the game's patch beside its apk: its size, start with a progress observer,
 * speed limit, pause/resume, and the switches that turn patching off.
 */
interface PatchDownloader {
    /** Size of the patch in bytes. */
    val totalSize: Long

    fun startDownload(observer: ObserverAdapter, fullSpeed: Boolean)
    fun setSpeedLimit(bytesPerSecond: Long, fullSpeed: Boolean)
    fun pause()
    fun resume()
    fun destroy()

    /** Starts the patch download when one is due. */
    fun checkAndDownload()

    /** Stops patching for good (the patch could not be installed). */
    fun disablePatch()
}
