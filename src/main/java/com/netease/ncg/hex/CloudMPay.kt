package com.netease.ncg.hex

import android.os.Handler
import android.os.HandlerThread
import org.json.JSONObject

/** The UniSDK message channel between the app and the game: {"m": method, "p1": ..} messages. */
class CloudMPay private constructor() {
    val engine = Engine()

    class Engine {
        val dispatcher: Dispatcher? = Dispatcher()
        val channel: Channel = MPayChannelImpl()
    }

    /** The thread the channel's work runs on. */
    class Dispatcher {
        private val thread = HandlerThread("CloudMPay").apply { start() }
        val handler = Handler(thread.looper)
    }

    interface Channel {
        fun setEvents(events: MPayEvents?)
        fun decode(data: String)
        fun send(json: JSONObject)
    }

    /** Answers the game's getAbility request. */
    fun setAbility(ability: String) {
        engine.channel.send(JSONObject().put("m", "onGetAbility").put("p1", ability))
    }

    companion object {
        private val inst by lazy { CloudMPay() }

        @JvmStatic
        fun get(): CloudMPay = inst
    }
}
