/*
 * Wraps a RemoteConfigListener and forwards onUpdate either posted to the main looper or run at
 * once on the calling thread, as callbackOnMain selects; a null delegate does nothing.
 */
package sdk.common.host

import android.os.Handler
import android.os.Looper
import com.bytedance.ttgame.library.luffy.core.RemoteConfigListener

class ThreadedRemoteConfigListener(
    val delegate: RemoteConfigListener?,
    private val callbackOnMain: Boolean
) : RemoteConfigListener {

    override fun onUpdate() {
        if (callbackOnMain) {
            Handler(Looper.getMainLooper()).post { delegate?.onUpdate() }
        } else {
            delegate?.onUpdate()
        }
    }
}
