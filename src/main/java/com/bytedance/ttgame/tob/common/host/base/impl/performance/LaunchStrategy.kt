package com.bytedance.ttgame.tob.common.host.base.impl.performance

import com.google.gson.annotations.SerializedName

/**
 * Data class representing a launch strategy.
 * @property processName The name of the process.
 * @property clazzName The name of the class.
 * @property methodName The name of the method.
 * @property threadName The name of the thread.
 * @property detailMessage The detail message.
 * @property throwableClassName The name of the throwable class.
 * @property osVersion The version of the operating system.
 * @property strategyType The type of strategy.
 * @property param The parameter of the strategy.
 */
data class LaunchStrategy (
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
    @SerializedName("throwableClassName")
    var throwableClassName: String = "",
    @SerializedName("osVersion")
    var osVersion: Int = 0,
    @SerializedName("strategyType")
    var strategyType: String = "",
    @SerializedName("param")
    var param: String = ""
)
