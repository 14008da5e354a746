package com.netease.ncg.hex

/** What the RTC engine asks its host: where its debug log goes and whether to render through EGL. */
abstract class RtcConfigProvider {
    abstract fun debugLog(tag: String, vararg log: Any?)

    abstract fun isEnableEgl2Cpu(): Boolean

    abstract fun useEglRender(isH265: Boolean): Boolean
}
