package com.netease.ncg.hex

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * The game stream's view on the game page: creates the video layer in the page's root, follows the
 * page's pause/resume and orientation, applies a resolution and hands the stream's statistics over.
 * With no stream attached there are no statistics (the callback gets null).
 */
class GameViewController : VideoSourceImpl() {

    companion object {
        /** Statistics are collected off the main thread, one request at a time. */
        @JvmField
        val statsExecutor: Executor = Executors.newSingleThreadExecutor()
    }

    var view: FrameLayout? = null
        private set
    var portraitMode = false
        private set
    var resolution: String? = null
        private set
    var paused = false
        private set

    /** The stream's latest statistics, set by the stream while it plays. */
    @Volatile
    var latestStats: StreamStats? = null

    /** The stream's data channel to the game, set by the stream once it opened one. */
    @Volatile
    var streamChannel: DataChannel2? = null

    fun getDataChannel(): DataChannel2? = streamChannel

    init {
        // The camera's commands go to the game over the stream's data channel, as its other commands do.
        cameraSession = CameraSession { json -> streamChannel?.takeIf { it.isConnected() }?.send(json) != null }
    }

    fun createView(activity: Activity, container: ViewGroup): View {
        val layer = FrameLayout(activity)
        container.addView(layer, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        view = layer
        return layer
    }

    fun resume() {
        paused = false
    }

    fun pause() {
        paused = true
    }

    fun setPortraitMode(portrait: Boolean) {
        portraitMode = portrait
    }

    fun refreshLayout() {
        view?.requestLayout()
    }

    /** "WxH" as the server asks for it. */
    fun applyResolution(resolution: String) {
        this.resolution = resolution
        refreshLayout()
    }

    fun requestStats(callback: VideoSource.StatsCallback) {
        callback.onStats(latestStats)
    }
}
