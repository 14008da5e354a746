package com.bytedance.ttgame.tob.common.host.base.impl.performance

import com.google.gson.annotations.SerializedName

/**
 * Data class representing a crash portrait.
 * @property processName The name of the process where the crash occurred.
 * @property clazzName The name of the class where the crash occurred.
 * @property methodName The name of the method where the crash occurred.
 * @property threadName The name of the thread where the crash occurred.
 * @property detailMessage The detailed message of the crash.
 * @property appVersion The version of the application.
 * @property updateVersion The version of the update.
 * @property throwableClassName The name of the throwable class.
 * @property osVersion The version of the operating system.
 */
data class GBCrashPortrait (
    @SerializedName("processName")
    var processName: String = "",
    @SerializedName("clazzName")
    var clazzName: String = "",
    @SerializedName("methodName")
    var methodName: String = "",
    @SerializedName("threadName")
    var threadName: String = "",
    @SerializedName("detailMessage")
    var detailMessage: String = "",
    @SerializedName("appVersion")
    var appVersion: String = "",
    @SerializedName("updateVersion")
    var updateVersion: Int = 0,
    @SerializedName("throwableClassName")
    var throwableClassName: String = "",
    @SerializedName("osVersion")
    var osVersion: Int = 0,
)
