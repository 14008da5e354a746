/*
 * Connects a game page to UniBridge: outgoing bridge messages are Base64-encoded and handed to the
 * delegate, while incoming messages go straight to UniBridge. attach must run before messages can
 * flow out. release drops the sender and both references, so UniBridge no longer reaches this
 * object.
 */
package com.netease.ncg.hex

import android.app.Activity
import android.util.Base64

class GameBridgeImpl : GameBridgeListener {
    private var activity: Activity? = null
    private var delegate: GameBridgeDelegate? = null

    override fun attach(activity: Activity?, delegate: GameBridgeDelegate) {
        this.delegate = delegate
        this.activity = activity

        UniBridge.setJsMessageSender(object : JsMessageSender {
            override fun sendMessage(data: String?) {
                // Null or empty messages are dropped, and any encoding or delivery exception is
                // swallowed.
                if (data.isNullOrEmpty()) {
                    return
                }
                try {
                    // NO_WRAP keeps the encoded text on one line.
                    val encodeData = Base64.encodeToString(data.toByteArray(), Base64.NO_WRAP)
                    this@GameBridgeImpl.delegate?.onMessage(encodeData)
                } catch (e: Exception) {
                }
            }
        })
    }

    override fun onMessage(data: String) {
        UniBridge.dispatchReceive(data)
    }

    override fun onData(data: String) {
    }

    override fun onDestroy() {
    }

    override fun exitGame(finishPage: Boolean, afterExitGame: Runnable) {
        val afterFinish = Runnable {
            afterExitGame.run()
            if (activity != null) {
                EnhanceUtils.finishPage(activity!!)
            }
        }
        // When no delegate is set, the callback and page finish run here at once.
        delegate?.onExitGame(finishPage, afterFinish) ?: afterFinish.run()
    }

    override fun release() {
        this.delegate = null
        this.activity = null

        UniBridge.setJsMessageSender(null)
    }
}
