package com.netease.ncg.hex

/** Adds its parameters to crash reports. */
interface CrashParamsProvider {
    fun getReportParams(): Map<String, Any>?
    fun onAppReady()
}
