/*
 * Process-wide logger that sends Luffy's info and warning lines to ALogger under the caller's tag.
 */
package sdk.common.host

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger

class LuffyLogger private constructor() {
    fun info(tag: String, msg: String) = ALogger.i(tag, msg)
    fun warn(tag: String, msg: String) = ALogger.w(tag, msg)

    companion object {
        @JvmField
        val instance = LuffyLogger()
    }
}
