package com.netease.ncg.hex

import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.gaming.core.RuntimeRequest
import com.netease.android.cloudgame.gaming.view.notify.NetPoorHandler
import com.netease.android.cloudgame.gaming.ws.data.Data
import com.netease.android.cloudgame.gaming.ws.data.ResultData

/**
 * Result of an automatic quality step-down: on success the request and saved setting take the
 * new quality; either way the poor-network handler resumes and the event's callback runs.
 */
class QualityChangeCallback(
    private val handler: NetPoorHandler,
    private val request: RuntimeRequest,
    private val quality: String,
    private val event: NetPoorHandler.RunnableHolder
) : GatewaySocket.DataListener {
    override fun onData(data: Data?) {
        CGApp.runOnUiThread(Runnable {
            if (data is ResultData) {
                request.quality = quality
                CommonSetting.saveQuality(quality)
            }
            handler.isPaused = false
            event.callback.run()
        })
    }
}
