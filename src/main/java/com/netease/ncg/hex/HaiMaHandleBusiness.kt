package com.netease.ncg.hex

import android.app.Activity
import android.os.AsyncTask
import android.text.TextUtils
import android.util.Log
import com.alipay.sdk.app.PayTask
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.enhance.analysis.ReporterImpl
import com.netease.android.cloudgame.gaming.GamePayActivity
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.utils.isActivityAlive
import com.netease.android.cloudgame.utils.optStringOrDefault
import com.netease.android.cloudgame.utils.optStringWithDefault
import com.netease.haima.core.HaiMaEncrypt
import org.json.JSONObject

/**
 * Bridge listener for in-game messages. Each message carries an ncg_type, an optional ncg_mid and
 * an encoded data field, and replies go back through sendPayload carrying the same mid.
 */
class HaiMaHandleBusiness : GameBridgeListener {

    private var delegate: GameBridgeDelegate? = null
    private var activity: Activity? = null

    private var payTask: AliPayTask? = null

    /**
     * Runs PayTask.payV2 off the main thread and hands the callback {"code": n, "data": "<result
     * map as a JSON string>"}.
     */
    class AliPayTask(val mLastUrl: String, private val mCallback: InputCallback<String>) : AsyncTask<Any, Void, Map<String, String>>() {

        override fun doInBackground(vararg params: Any?): Map<String, String> {
            var result: Map<String, String> = HashMap()
            // Wrong or missing params give an empty map, so the result status is null and the code
            // becomes 11.
            if (params.size >= 2 && params[0] is PayTask && params[1] is String) {
                val task: PayTask = params[0] as PayTask
                val orderInfo: String = params[1] as String
                result = task.payV2(orderInfo, true)
            }
            return result
        }

        override fun onPostExecute(ret: Map<String, String>) {
            super.onPostExecute(ret)
            XLogHelper.debugTagged("HaiMaHandleBusiness", "handlePayAliPay$ret")
            val jObj = JSONObject(ret)
            val json = jObj.toString()
            val status = ret["resultStatus"]
            // Only "9000" maps to 0 and is reported as alipay_success_native. Any other status,
            // including a missing one, is reported as a failure.
            val code: Int = when (status) {
                "9000" -> 0
                "8000" -> 10
                "6001" -> 12
                else -> 11
            }
            val tip = JSONObject()
            try {
                tip.put("code", code)
                tip.put("data", json)
            } catch (e: Exception) {
                XLogHelper.throwableStack(e)
            }
            mCallback.onResult(tip.toString())

            (ReporterHolder.reporter as ReporterImpl).reportWithParams(if ("9000" == status) "alipay_success_native" else "alipay_fail_native",
                    "text", mLastUrl, "raw", json
            )
        }
    }

    private fun handleMessage(message: String) {
        val jObj = JSONObject(message)

        var type = jObj.optInt("ncg_type")
        // optInt gives 0 when ncg_type is absent. No handler uses 0, so such a message is ignored.
        if (type < 0) return

        val mid = jObj.optStringWithDefault("ncg_mid") ?: ""
        var data = jObj.optStringOrDefault("data", "")
        // Every handler below sees the decoded text, never the raw field.
        data = HaiMaEncrypt.decode(data)
        Log.i(TAG, "receive message, type:$type mid:$mid data:$data")

        when (type) {
            NCG_TYPE_SHARE -> {
                val localActivity = activity
                if (localActivity != null) {
                    ReporterHolder.shareService.share(localActivity, data, ShareResultCallback(this, data, mid))
                }
            }

            NCG_TYPE_PAY -> {
                // An empty payload or a dead activity sends no reply for this mid.
                if (!data.isNullOrEmpty()) {
                    val localActivity = activity
                    if (localActivity != null && isActivityAlive(localActivity)) {
                        val runtime = RManager.get(localActivity)
                        val gameCode = runtime.getRuntimeRequest()?.gameCode ?: ""
                        val callback = PayCallback(this, mid)

                        var request: PayHelper.PayRequest? =null
                        try {
                            val payJson = JSONObject(data)

                            val ncgException = PayHelper.PayRequest(
                                    payJson.optString("m", ""),
                                    payJson.optString("url", ""),
                                    payJson.optString("order", ""),
                                    payJson.optString("referrer", "")
                            )
                            // An invalid or unparsable request leaves request null, and the caller
                            // gets code -1.
                            if (ncgException.isValid()) {
                                request = ncgException
                            }
                        } catch (e: Exception) {
                            ErrorReporter.report()
                        }

                        if (request == null) {
                            val respObj = JSONObject()
                            try {
                                respObj.put("code", -1)
                                respObj.put("data", "")
                            } catch (e: Exception) {
                                XLogHelper.throwableStack(e)
                            }
                            callback.onResult(respObj.toString())
                        } else {
                            when (request.mMethod) {
                                "payAli" -> {
                                    XLogHelper.info("REQ_METHOD_PAY_ALI")
                                    // A cancelled AsyncTask skips onPostExecute, so the earlier
                                    // request's callback never gets a result.
                                    payTask?.cancel(true)
                                    // gameCode is passed as mLastUrl and reported as "text".
                                    payTask = AliPayTask(gameCode, callback)

                                    val aliPay = PayTask(localActivity)
                                    payTask?.execute(aliPay, request.mOrder)
                                }
                                "payH5" -> {
                                    XLogHelper.info("REQ_METHOD_PAY_H5")
                                    // getPackageInfo throws when the package is absent, so any
                                    // exception is treated as not installed.
                                    val isWeChatInstalled = try {
                                        CGApp.application.packageManager.getPackageInfo("com.tencent.mm", 0)
                                        true
                                    } catch (e: Exception) {
                                        false
                                    }

                                    if (isWeChatInstalled) {
                                        var t = ""
                                        var x = request.mUrl

                                        // With a referrer, the referrer is the URL opened and the
                                        // order URL goes second. For url="a", referrer="b" the
                                        // call is startPay(x="b", t="a"). Without a referrer it is
                                        // startPay("a", "").
                                        if (!TextUtils.isEmpty(request.mReferrer)) {
                                            t = x
                                            x = request.mReferrer
                                        }

                                        if (TextUtils.isEmpty(x)) {
                                            val respObj = JSONObject()
                                            try {
                                                respObj.put("code", -1)
                                                respObj.put("data", "")
                                            } catch (e: Exception) {
                                                XLogHelper.throwableStack(e)
                                            }
                                            callback.onResult(respObj.toString())
                                            (ReporterHolder.reporter as ReporterImpl).reportWithParams("wechatwechatpay_done_native",
                                                    "text", gameCode,
                                                    "raw", data
                                            )
                                            XLogHelper.info(TAG, "IllegalArgument", request.mReferrer, request.mUrl)
                                            // Returning here skips the trailing wechatpay_native
                                            // report, which the not-installed branch still sends.
                                            return
                                        } else {
                                            GamePayActivity.startPay(localActivity, x, t, PayResultCallback(callback, gameCode, data))
                                        }
                                    } else {
                                        EnhanceUtils.showErrorToast(R.string.gaming_weixinpay_weixin_not_install)

                                        val respObj = JSONObject()
                                        try {
                                            respObj.put("code", CLOUD_PAY_CODE_NO_WECHAT)
                                            respObj.put("data", "")
                                        } catch (e: Exception) {
                                            XLogHelper.throwableStack(e)
                                        }
                                        callback.onResult(respObj.toString())
                                        (ReporterHolder.reporter as ReporterImpl).reportWithParams("wechatpay_uninstall",
                                                "text", gameCode,
                                                "raw", data
                                        )
                                    }
                                    (ReporterHolder.reporter as ReporterImpl).reportWithParams("wechatpay_native",
                                            "text", gameCode,
                                            "raw", data
                                    )
                                }
                                else -> {
                                    // An unknown method sends no reply for this mid.
                                    XLogHelper.errorTagged("not impl", data)
                                }
                            }
                        }
                    }
                }
            }

            NCG_TYPE_TOKEN -> {
                SimpleHttp.getInstance().request(0,
                        TokenResponse::class.java,
                        LogResponseCallback(this, mid),
                        HttpErrorCallback(this, mid))
            }
            NCG_TYPE_BRIDGE_RECEIVE -> {
                if (!data.isNullOrEmpty()) {
                    UniBridge.dispatchReceive(data)
                }
            }
        }
    }

    override fun attach(activity: Activity?, delegate: GameBridgeDelegate) {
        this.delegate = delegate
        this.activity = activity

        // Outgoing bridge messages are wrapped as {"text": msg} and sent with type
        // NCG_TYPE_BRIDGE_SEND. Empty messages are dropped.
        UniBridge.setJsMessageSender(object : JsMessageSender {
            override fun sendMessage(msg: String?) {
                if (!msg.isNullOrEmpty()) {
                    sendText(NCG_TYPE_BRIDGE_SEND, msg, null)
                }
            }
        })
    }

    override fun onReset() {}

    /**
     * Cancelling the task keeps a pending Alipay result from being delivered after detach.
     */
    override fun release() {
        this.delegate = null
        this.activity = null

        payTask?.cancel(true)
        payTask = null
        UniBridge.setJsMessageSender(null)
    }

    override fun onData(data: String) {}

    /**
     * reply_mid and data are left out when empty. The payload is encoded with HaiMaEncrypt, the
     * counterpart of the decode in handleMessage. Nothing is sent while no delegate is attached,
     * and errors are logged, not thrown.
     */
    fun sendPayload(type: Int, payload: String?, replyMsgId: String?) {
        try {
            val jObj = JSONObject()
            jObj.put("ncg_type", type)
            if (!replyMsgId.isNullOrEmpty()) {
                jObj.put("reply_mid", replyMsgId)
            }

            if (!payload.isNullOrEmpty()) {
                jObj.put("data", HaiMaEncrypt.encode(payload))
            }

            val ret = jObj.toString()
            XLogHelper.infoTagged(TAG, "message send data:$payload ,payload:$ret")
            delegate?.onMessage(ret)
        } catch (e: Exception) {
            XLogHelper.errorStack(TAG, e)
        }
    }

    fun sendText(type: Int, text: String?, replyMsg: String?) {
        val dataMap: MutableMap<String, String?> = HashMap()
        dataMap["text"] = text
        val data = JSONObject(dataMap).toString()
        sendPayload(type, data, replyMsg)
    }

    /**
     * Malformed JSON and handler failures are logged here and never reach the caller.
     */
    override fun onMessage(data: String) {
        try {
            handleMessage(data)
        } catch (e: Exception) {
            XLogHelper.errorStack(TAG, e)
        }
    }

    override fun exitGame(fromPage: Boolean, afterExitGame: Runnable) {
        // afterExitGame always runs first. The page is then finished only while an activity is
        // still attached and not already finishing.
        val afterExitPage = Runnable label@{
            afterExitGame.run()
            val localActivity = activity
            if (localActivity == null || localActivity.isFinishing || activity == null) {
                return@label
            }

            EnhanceUtils.finishPage(activity!!)
        }

        // With no delegate the exit steps run at once.
        delegate?.onExitGame(fromPage, afterExitPage) ?: afterExitPage.run()
    }

    companion object {
        private const val TAG = "HaiMaHandleBusiness"
        private const val NCG_TYPE_PAY = 2
        private const val NCG_TYPE_SHARE = 1 // 游戏分享
        private const val NCG_TYPE_TOKEN = 3
        private const val NCG_TYPE_BRIDGE_RECEIVE = 4
        private const val NCG_TYPE_BRIDGE_SEND = 5
        private const val CLOUD_PAY_CODE_NO_WECHAT = 11
    }
}
