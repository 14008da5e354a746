package com.netease.ncg.hex

/** One sample of the incoming video stream's statistics; valid once the stream reported it. */
class StreamStats {
    @JvmField var valid = false
    @JvmField var timestamp = 0L
    @JvmField var latency = 0L
    @JvmField var delayMs = 0L
    @JvmField var packetsReceived = 0L
    @JvmField var packetsLost = 0L
    @JvmField var packetLoss = 0L
    @JvmField var nackCount = 0L
    @JvmField var bytesReceived = 0L
    @JvmField var bitrate = 0.0
    @JvmField var bitrateMbps = 0.0
    @JvmField var fpsReceived = 0L
    @JvmField var fpsDecoded = 0L
    @JvmField var fpsOutput = 0L
    @JvmField var currentDelay = 0L
    @JvmField var decodeMs = 0L
    @JvmField var jitterMs = 0L
    @JvmField var frameWidth = "0"
    @JvmField var frameHeight = "0"
    @JvmField var codecName = ""
    @JvmField var decoderName = ""

    /** The number in text, or 0 when it is not one. */
    fun parseInt(text: String?): Int = text?.trim()?.toIntOrNull() ?: 0
}
