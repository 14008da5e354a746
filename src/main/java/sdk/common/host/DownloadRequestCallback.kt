/*
 * Wraps a zeus download callback so that onDownloadResult is reported once per object. Whichever
 * comes first wins: the zeus result passes success false with its list, and the timeout passes
 * success true with a null list. The callbackFired flag makes the later one a no-op.
 */
package sdk.common.host

import android.os.Looper
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.volcengine.zeus.download.PluginDownloadBean

internal abstract class DownloadRequestCallback(timeOutMillis: Long) : DownloadCallback {
    @JvmField
    var callbackFired = false

    private val mainHandler = android.os.Handler(Looper.getMainLooper())

    // Answers on its own once the timeout passes without a callback from zeus
    private val timeoutRunnable = Runnable {
        if (!callbackFired) {
            ALogger.w("RequestCallbackEx", "[osdk_zeus_w]auto callback on timeout!")
            callbackFired = true
            onDownloadResult(true, null)
        }
    }

    override fun onPluginsDownloaded(list: List<PluginDownloadBean>?) {
        // The pending timeout is cancelled before the flag is checked, so a timeout that has not
        // yet run can no longer fire.
        mainHandler.removeCallbacks(timeoutRunnable)
        if (!callbackFired) {
            callbackFired = true
            onDownloadResult(false, list)
        } else {
            ALogger.w(
                "RequestCallbackEx",
                "[osdk_zeus_w]callback from zeus, already auto callback on timeout, ignore this!"
            )
        }
    }

    abstract fun onDownloadResult(success: Boolean, downloads: List<PluginDownloadBean>?)

    init {
        // The timer starts at construction, so the delay counts from when the object is made, not
        // from when zeus receives it.
        mainHandler.postDelayed(timeoutRunnable, timeOutMillis)
    }

}
