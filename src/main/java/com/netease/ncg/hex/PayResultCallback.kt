package com.netease.ncg.hex

import com.netease.android.cloudgame.enhance.analysis.ReporterImpl
import com.netease.android.cloudgame.gaming.GamePayActivity
import org.json.JSONObject

/**
 * The web pay page was left: whether it was paid is not known here, so the game gets code 10
 * (still being processed, as for Alipay's 8000) and checks its order itself.
 */
class PayResultCallback(private val callback: PayCallback, private val gameCode: String, private val data: String?) :
    GamePayActivity.ConfirmListener {
    override fun onConfirm() {
        callback.onResult(JSONObject().put("code", 10).put("data", "").toString())
        (ReporterHolder.reporter as ReporterImpl).reportWithParams("wechatpay_confirm", "text", gameCode, "raw", data)
    }
}
