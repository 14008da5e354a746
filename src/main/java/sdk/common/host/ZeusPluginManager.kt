package sdk.common.host

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bytedance.ttgame.tob.common.host.base.api.monitor.JALDALIXMonitor
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger

/**
 * Prepares the SDK's plugins. Every plugin of this build ships inside the app, so there is nothing
 * to install or download: preparation reports its result and calls back on the main thread.
 */
object ZeusPluginManager {
    private const val TAG = "ZeusPluginManager"

    fun prepareZeus(context: Context, onSuccess: () -> Unit) {
        val start = System.currentTimeMillis()
        Handler(Looper.getMainLooper()).post {
            ALogger.i(TAG, "[osdk_zeus]plugins prepared")
            JALDALIXMonitor.monitorEvent(
                JALDALIXMonitor.OSDK_CORE_ZEUS_PREPARE_RESULT,
                mapOf("status" to "0"),
                mapOf("cost" to (System.currentTimeMillis() - start).toDouble())
            )
            onSuccess()
        }
    }
}
