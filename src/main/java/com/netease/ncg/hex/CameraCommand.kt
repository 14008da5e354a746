package com.netease.ncg.hex

import org.json.JSONObject

/** A camera command for the game: the action ("openCamera", "closeCamera", ...) and the capture size. */
class CameraCommand {
    @JvmField var action: String? = null
    @JvmField var cameraIndex: Int = 0
    @JvmField var width: Int = 0
    @JvmField var height: Int = 0

    fun toJson(): String = JSONObject()
        .put("action", action)
        .put("camera_index", cameraIndex)
        .put("width", width)
        .put("height", height)
        .toString()
}
