package com.netease.ncg.hex

/** The media side of a running game: its camera session and whether the microphone is muted. */
open class VideoSourceImpl : VideoSource {
    @JvmField var cameraSession: CameraSession? = null
    @JvmField var muted: Boolean = true

    fun setMuted(muted: Boolean) {
        this.muted = muted
    }
}
