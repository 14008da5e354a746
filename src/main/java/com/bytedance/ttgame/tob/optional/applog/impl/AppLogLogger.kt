/*
 * Forwards AppLog SDK log messages and throwables to ALogger at debug level, tag "AppLog".
 */
package com.bytedance.ttgame.tob.optional.applog.impl

import com.bytedance.applog.ILogger
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger

object AppLogLogger : ILogger {
    override fun log(msg: String, e: Throwable?) {
        ALogger.d("AppLog", msg, e)
    }
}
