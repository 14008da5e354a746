package com.netease.android.cloudgame.rtc.utils

/**
 * How the RTC engine draws the video: its default renderer, or through EGL to the CPU.
 */
enum class CGRenderType {
    DEFAULT_RENDER,
    EGL_RENDER,
    EGL2CPU_RENDER
}
