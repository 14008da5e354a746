/*
 * Holds a shared timestamp; isTimeout is true once more than 60 seconds have passed since it.
 */
package com.netease.ncg.hex

import kotlin.jvm.JvmStatic

object DeviceCapability {

    open class SourceHolder(val from: String)

    var lastTimestamp: Long = 0
    @JvmStatic
    val isTimeout: Boolean
        get() = System.currentTimeMillis() - lastTimestamp > 60 * 1000

}
