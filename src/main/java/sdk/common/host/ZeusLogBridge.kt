/*
 * Routes zeus library logging into ZeusManager's log methods, prefixing every tag with [z_log] so
 * these lines can be told apart.
 */
package sdk.common.host

import com.volcengine.zeus.log.IZeusLogger

internal class ZeusLogBridge : IZeusLogger {
    override fun v(tag: String?, message: String?) {
        // A null message becomes the text null through toString, and a null tag prints as null
        // after the prefix.
        ZeusManager.logV("[z_log]$tag", message.toString())
    }

    override fun i(tag: String?, message: String?) {
        ZeusManager.logI("[z_log]$tag", message.toString())
    }

    override fun w(tag: String?, message: String?) {
        ZeusManager.logW("[z_log]$tag", message.toString())
    }

    override fun w(tag: String?, message: String?, e: Throwable?) {
        ZeusManager.logW("[z_log]$tag", message.toString(), e)
    }

    override fun e(tag: String?, message: String?, e: Throwable?) {
        ZeusManager.logE("[z_log]$tag", message.toString(), e)
    }

}
