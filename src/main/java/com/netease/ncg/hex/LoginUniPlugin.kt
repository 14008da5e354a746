/*
 * Passes JSON messages between the game bridge and the cloud payment SDK channel. attach has to
 * run first. It stores the activity and delegate, creates the share handler, runs the dispatcher
 * task on the dispatcher's thread, connects channel events to this plugin and installs
 * ResponseSender for Uni responses. onMessage sends share, general-message and ability requests
 * through the share handler, forwards "sendUniReq" to UniBridge and turns "dataChannelReady" into
 * a connected notice that is sent once. release removes the activity and delegate references and
 * clears the JS message sender.
 */
package com.netease.ncg.hex

import android.app.Activity
import com.netease.android.cloudgame.gaming.core.ShareHelper
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.export.interfaces.BizType
import com.netease.android.cloudgame.plugin.login.business.HandleShare
import com.netease.ntunisdk.base.SdkMgr
import org.json.JSONObject

class LoginUniPlugin(bizType: BizType) : GameBridgeListener, MPayListener {
    @JvmField
    val bizType: BizType
    @JvmField
    var delegate: GameBridgeDelegate? = null
    @JvmField
    var activity: Activity? = null
    @JvmField
    var shareHandler: HandleShare? = null
    /**
     * Makes notifyClientConnected send "onNewClientConnected" at most once for each instance.
     */
    @JvmField
    var clientConnected = false
    override fun release() {
        delegate = null
        activity = null
        if (shareHandler != null) {
            shareHandler!!.activity = null
        }
        UniBridge.setJsMessageSender(null)
    }

    override fun onMessage(msg: String) {
        XLogHelper.debugTagged("Uni-PluginLoginUni", "onDecode" + msg)
        // JSONObject throws JSONException when msg is not a JSON object, so malformed input stops
        // here before any routing happens.
        val jy = JSONObject(msg)
        var handled = false
        // Until attach has created the share handler, every message skips this block and goes to
        // the generic routing below.
        if (shareHandler != null) {
            when (jy.optString("m") ?: "") {
                "share" -> {
                    val json = jy.optString("p1")
                    // If the share handler has no activity, the share request is dropped, but it
                    // still counts as handled.
                    if (shareHandler!!.activity != null) {
                        ReporterHolder.shareService
                            .share(
                                shareHandler!!.activity!!,
                                json,
                                ShareResultCallback3(shareHandler!!, json)
                            )
                    }
                    handled = true
                }
                "sendGeneralMessage" -> {
                    val gp1 = jy.optString("p1")
                    val gp2 = jy.optString("p2")
                    jy.optString("p3")
                    // The general message handler is created the first time it is needed.
                    if (shareHandler!!.shareHandler == null) {
                        shareHandler!!.shareHandler = GeneralMessageHandler()
                    }
                    if (shareHandler!!.shareHandler == null) {
                        return
                    }
                    when (gp2) {
                    "_share_getFileToken" -> {
                        // Asks for an upload token of type 0; the success and failure callbacks
                        // both receive p1.
                        SimpleHttp.enqueue(ConfigRequest(CGService.buildUrl("/api/v2/upload-tokens-by-type")).apply {
                            params["upload_type"] = 0
                            successListener = SaveTokenCallback<TokenResponse>(gp1)
                            failListener = FileTokenErrorHandler(gp1)
                        })
                    }
                }
                    handled = true
                }
                "getAbility" -> {
                    // Reports the ability for the requested key, and any unknown key gets an empty
                    // string.
                    when (jy.optString("p1")) {
                    "ABILITY_SHARE" -> {
                        CloudMPay.get().setAbility(ShareHelper.shareAbility.value)
                    }
                    "ABILITY_GENERAL_MESSAGE" -> {
                        CloudMPay.get().setAbility("file_token")
                    }
                    else -> {
                        CloudMPay.get().setAbility("")
                    }
                }
                    handled = true
                }
                else -> {
                }
            }
            // A handled message stops here, and unknown method names continue to the generic
            // routing.
            if (handled) {
                return
            }
        }
        val jm = jy.optString("m")
        if ("sendUniReq" == jm) {
            val reqMsg = jy.optString("p1")
            UniBridge.dispatchReceive(reqMsg)
        } else if ("dataChannelReady" == jm) //向SDK提供已上车通知 msg=onNewClientConnected
        {
            notifyClientConnected()
        } else {
            XLogHelper.errorTagged("Uni-PluginLoginUni", "none handle message: $msg")
        }
    }

    override fun attach(activity: Activity?, delegate: GameBridgeDelegate) {
        this.delegate = delegate
        this.activity = activity
        shareHandler = HandleShare(this.activity)
        if ("pc" == "mobile") {
            MPayConfig.limit = Int.MAX_VALUE
        }
        val engine = CloudMPay.get().engine
        val dispatcher = engine.dispatcher!!
        val dispatcherTask = DispatcherTask(dispatcher)
        // run right away on the dispatcher's thread, otherwise post to it
        if (Thread.currentThread() == dispatcher.handler.looper.thread) {
            dispatcherTask.run()
        } else {
            dispatcher.handler.post(dispatcherTask)
        }
        val channel = engine.channel
        if (channel is MPayChannelImpl) {
            channel.code = "0"
        }
        val eventEngine = CloudMPay.get().engine
        // Sends channel events to this plugin, which acts as the MPay listener.
        eventEngine.channel.setEvents(MPayEvents(eventEngine, this))
        UniBridge.setJsMessageSender(ResponseSender())
    }

    override fun onData(data: String) {
        // Passes raw data to the SDK channel's decoder; the channel's events point at this plugin
        // only after attach has run.
        CloudMPay.get().engine.channel.decode(data)
    }

    fun notifyClientConnected() {
        XLogHelper.infoTagged(
            "Uni-PluginLoginUni",
            "notifyNewClientConnected, newClientConnected=" + clientConnected
        )
        if (!clientConnected) {
            clientConnected = true
            val map = HashMap<String, String>()
            map["m"] = "onNewClientConnected"
            CloudMPay.get().engine.channel.send(JSONObject(map))
        }
    }

    override fun exitGame(
        mediaManager: Boolean,
        afterExitGame: Runnable
    ) {
        // The activity is read when the wrapper runs, not when it is created, so if release ran in
        // between, the page is not finished.
        val afterExitGameNew: Runnable = Runnable {
            afterExitGame.run()
            val currentActivity = activity
            if (currentActivity != null) {
                EnhanceUtils.finishPage(currentActivity)
            }
        }
        // Without a delegate, the wrapped callback runs immediately.
        if (delegate != null) {
            delegate!!.onExitGame(mediaManager, afterExitGameNew)
        } else {
            afterExitGameNew.run()
        }
    }

    override fun sendToDelegate(messgae: String?) {
        if (messgae != null) {
            if (delegate != null) {
                delegate!!.onMessage(messgae)
            }
        }
    }

    override fun extendFunc(data: String) {
        SdkMgr.getInst().ntExtendFunc(data)
    }

    override fun onDataChannelReady() {
        // For BizType.OFFICIAL this path sends nothing; a "dataChannelReady" message passed to
        // onMessage can still send the notice.
        if (bizType != BizType.OFFICIAL) {
            notifyClientConnected()
        }
    }

    /**
     * Sends each Uni response to the channel as {"m":"onReceiveUniResp","p1":message}.
     */
    class ResponseSender : JsMessageSender {
        override fun sendMessage(message: String?) {
            val map = HashMap<String, String?>()
            map["m"] = "onReceiveUniResp"
            map["p1"] = message
            CloudMPay.get().engine.channel.send(JSONObject(map))
        }
    }

    init {
        this.bizType = bizType
    }
}
