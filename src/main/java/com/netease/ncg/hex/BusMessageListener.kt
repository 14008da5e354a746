package com.netease.ncg.hex

/** Hands the official bridge's messages to the page in the handler's web view. */
class BusMessageListener(private val handler: BusHandler) : GameBridgeDelegate {
    override fun onMessage(data: String) {
        val webView = handler.businessContext
        webView.uiHandler.post { webView.callJs("onMessage", data) }
    }

    override fun onExitGame(close: Boolean, afterExitGame: Runnable) {
        afterExitGame.run()
    }
}
