/*
 * Keeps the user's cloud-game state in three LiveData fields that views observe: a running game, a
 * queue position or a ticket. Updates come from push messages and from an HTTP status request. The
 * request is sent at registration and on app foreground when auto-login is on, and again on each
 * login. Logout clears all of it. The three update methods call each other so that a non-null
 * value for one part clears the other two. They set LiveData.value directly, so they must run on
 * the main thread, which is why the HTTP callback posts its updates to the main handler.
 */
package com.netease.ncg.hex

import androidx.lifecycle.MutableLiveData
import com.netease.android.cloud.push.data.DataGamesPlaying
import com.netease.android.cloud.push.data.DataQueueStatus
import com.netease.android.cloud.push.data.DataTicket
import com.netease.android.cloud.push.data.ResponseAuth
import com.netease.android.cloud.push.data.ResponseGamesPlayingStatus
import com.netease.android.cloud.push.data.ResponseGetStatus
import com.netease.android.cloud.push.data.ResponseQueueCanceled
import com.netease.android.cloud.push.data.ResponseQueueStatus
import com.netease.android.cloud.push.data.ResponseQueueSuccess
import com.netease.android.cloud.push.data.ResponseTicketDestroyed
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.lifecycle.LifecycleEvent
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.ncg.hex.HexUtils.logErrorFormatted
import com.netease.ncg.hex.HexUtils.logLogMessage
import com.netease.ncg.hex.Plugin.PluginService
import com.netease.ncg.hex.XLogHelper.errorStack
import com.netease.ncg.hex.XLogHelper.infoTagged
import org.json.JSONObject

class GamePlayingService : PluginService, PushListener, AccountListener {
    val TAG = "GamePlayingService"

    var gamesPlayingLiveData = MutableLiveData<DataGamesPlaying>()
    var queueStatusLiveData = MutableLiveData<DataQueueStatus>()
    var ticketLiveData = MutableLiveData<DataTicket>()

    /**
     * Dispatches on the runtime type of the parsed push payload. A null payload, or a type not
     * listed below, is only logged. Auth and get-status replies carry all three parts and apply
     * them in the order game, queue, ticket, so a later non-null part clears an earlier one.
     */
    override fun onPushMessage(data: Any?, msg: String) {
        logLogMessage("push msg ", msg, TAG)
        if (data == null) return

        when (data) {
            is ResponseGamesPlayingStatus -> updateGamesPlaying(data.firstPlaying)
            is ResponseQueueStatus -> updateQueueStatus(data.dataQueueStatus)
            is ResponseTicketDestroyed -> updateTicket(null)
            is ResponseAuth -> {
                updateGamesPlaying(data.playing)
                updateQueueStatus(data.queuing)
                updateTicket(data.ticket)
            }
            is ResponseGetStatus -> {
                updateGamesPlaying(data.playing)
                updateQueueStatus(data.queuing)
                updateTicket(data.ticket)
            }
            is ResponseQueueCanceled -> {
                updateQueueStatus(null)
            }
            is ResponseQueueSuccess -> {
                // A queue-success payload is itself used as the ticket. Game and queue are cleared
                // first, then the ticket is set without going through updateTicket.
                val ticket = data as DataTicket
                updateGamesPlaying(null)
                updateQueueStatus(null)
                ticketLiveData.value = ticket
            }
        }
    }

    /**
     * Parses the status reply in the callback and posts the resulting updates to the main handler.
     * A missing key leaves that part null, which clears it. A parse error is logged and nothing is
     * applied, and an HTTP failure is only logged.
     */
    fun requestGameStatus() {
        val request = StatusRequest(ApiUrl.build("/api/v2/users/@me/status"))
        request.stringCallback = object : SimpleHttp.StringCallback {
            override fun onResponse(response: String?) {
                try {
                    val jsonObject = JSONObject(response)
                    var dataGamesPlaying: DataGamesPlaying? = null
                    var dataQueue: DataQueueStatus? = null
                    var ticket: DataTicket? = null

                    if (jsonObject.has("games_playing")) {
                        val arr = jsonObject.getJSONArray("games_playing")
                        // Only the first entry of games_playing is used; an empty array counts as
                        // no game.
                        if (arr.length() > 0) {
                            val gamePlaying = arr.get(0) as JSONObject
                            infoTagged(TAG, "game playing $gamePlaying")
                            dataGamesPlaying = DataGamesPlaying().fromJson(gamePlaying)
                        }
                    }

                    if (jsonObject.has("queue_status")) {
                        val queueStatus = jsonObject.getJSONObject("queue_status")
                        infoTagged(TAG, "queue status $queueStatus")
                        dataQueue = DataQueueStatus().fromJson(queueStatus)
                    }

                    if (jsonObject.has("ticket")) {
                        val data = jsonObject.getJSONObject("ticket")
                        infoTagged(TAG, "data ticket $data")
                        ticket = DataTicket().fromJson(data)
                    }
                    infoTagged(TAG, "gamesPlaying $dataGamesPlaying, queue $dataQueue, ticket $ticket")
                    // Copied into vals so the posted lambda captures fixed values rather than the
                    // mutable locals.
                    val gamesPlaying = dataGamesPlaying
                    val queue = dataQueue
                    val ticketParam = ticket
                    CGApp.mainHandler.post {
                        updateGamesPlaying(gamesPlaying)
                        updateQueueStatus(queue)
                        // A ticket wins over game and queue, so both are cleared again before it
                        // is set. Example: a reply with a queue and a ticket ends with only the
                        // ticket. A reply without a ticket still sets the ticket to null.
                        if (ticketParam != null) {
                            updateGamesPlaying(null)
                            updateQueueStatus(null)
                        }
                        ticketLiveData.value = (ticketParam)
                    }
                } catch (e: Exception) {
                    errorStack(TAG, e)
                }
            }
        }
        request.failureCallback = object : SimpleHttp.FailureCallback {
            override fun onFailure(errorCode: Int, errorData: String?) {
                logErrorFormatted("get game status, code ", errorCode, ", msg ", errorData, TAG)
            }
        }
        SimpleHttp.Executor.execute(request)
    }

    /**
     * Subscribes on the activity_lifecycle channel. Only a move of the app to the foreground
     * refreshes the status, and only when auto-login is set; other event types are just logged.
     */
    @Subscribe("activity_lifecycle")
    fun on(event: LifecycleEvent) {
        infoTagged(TAG, "event $event")
        if (event.type == LifecycleEvent.EventType.APP_FOREGROUND) {
            if (PluginManager.getPlugin(UserInfoManager::class.java).isAutoLogin) {
                requestGameStatus()
            }
        }
    }

    /**
     * Registers for push messages and account events and fetches the status at once if auto-login
     * is set. It joins the lifecycle bus in a task posted to the main handler.
     */
    override fun onRegistered() {
        PluginManager.getService("push", PushClient::class.java).addPushListener(this)
        PluginManager.getPlugin(UserInfoManager::class.java).registerListener(this, false)
        if (PluginManager.getPlugin(UserInfoManager::class.java).isAutoLogin) {
            requestGameStatus()
        }
        CGApp.mainHandler.post {
            EventBusHolder2.lifecycleEventBus.register(this@GamePlayingService)
        }
    }

    /**
     * Clears every part of the state, including currentQueueStatus, so the next account starts
     * empty.
     */
    override fun onAccountLogout() {
        gamesPlayingLiveData.value = null
        queueStatusLiveData.value = null
        ticketLiveData.value = null
        currentQueueStatus = null
    }

    override fun onAccountInitialized() {
    }

    override fun onAccountLogin(userId: String) {
        requestGameStatus()
    }

    /**
     * Last non-null queue status applied. It is reset when a game starts and on logout, but not
     * when the queue is cleared with null.
     */
    var currentQueueStatus: DataQueueStatus? = null

    /**
     * A non-null ticket clears game and queue first; null only clears the ticket.
     */
    fun updateTicket(ticket: DataTicket?) {
        if (ticket != null) {
            updateGamesPlaying(null)
            updateQueueStatus(null)
        }
        ticketLiveData.value = (ticket)
    }

    /**
     * A non-null game clears queue and ticket. The nested calls pass null, so they do not call
     * back into this method.
     */
    fun updateGamesPlaying(gamesPlaying: DataGamesPlaying?) {
        if (gamesPlaying != null) {
            updateQueueStatus(null)
            updateTicket(null)
            currentQueueStatus = null
        }
        gamesPlayingLiveData.value = (gamesPlaying)
    }

    fun updateQueueStatus(status: DataQueueStatus?) {
        if (status != null) {
            updateGamesPlaying(null)
            updateTicket(null)
            currentQueueStatus = status
        }

        // 排队名次只降不升
        val value = queueStatusLiveData.value
        // A larger new rank is lowered to the one on screen, and the passed object is changed in
        // place. Example: shown rank 5 and new rank 7 store 5, while a new rank 3 is kept. When no
        // queue is shown, such as after it was cleared, any rank is accepted.
        if (value != null && status != null) {
            val otherRankNumber = status.rankNumber
            val rankNumber = value.rankNumber
            if (otherRankNumber > rankNumber) {
                status.rankNumber = rankNumber
            }
        }
        queueStatusLiveData.value = (status)
    }
}
