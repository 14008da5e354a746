/*
 * Chooses how input commands travel: over a data channel taken from the game view, or as InputData
 * posted on the runtime's event bus. setupDataChannel reads the common settings, configures the
 * logged data channel and heartbeat timings, and attaches a listener that separates heartbeat
 * echoes from server input, which it hands to inputCallback. startHeartBeatLoop then runs
 * heartBeatTask on its own HandlerThread. Only a matched echo sets dataChannelOpen, and sendInput
 * routes commands through that thread only while the channel is connected and open. Network
 * callbacks and channel close events update the same flags, and terminateHeartBeat stops the loop
 * along with everything queued on its thread.
 */
package com.netease.ncg.hex

import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import com.netease.android.cloudgame.enhance.analysis.ReporterImpl
import com.netease.android.cloudgame.gaming.ws.data.InputData
import com.netease.android.cloudgame.gaming.ws.data.ServerInputData

class InputChannelManager(
    val runtimeContext: GameRuntime,
    val inputCallback: InputCallback<ServerInputData>
) : NetworkListener2 {
    /**
     * Set only by setupDataChannel; while it is null, every command goes to the event bus.
     */
    var dataChannel: DataChannel2? = null
    /**
     * Records the last routing choice made by sendInput so that each change is logged once; it
     * does not itself decide the route.
     */
    @Volatile
    var useDataChannel = false
    /**
     * True only after a heartbeat echo has matched. The heartbeat thread and the channel callbacks
     * write it and sendInput reads it, hence volatile; onOpen resets it to false so that a fresh
     * channel must first be confirmed.
     */
    @Volatile
    var dataChannelOpen = false
    /**
     * Consecutive echo mismatches; reset on the first beat, on a match, and whenever a new
     * heartbeat thread starts.
     */
    var heartBeatMismatchCount = 0
    var heartBeatThread: HandlerThread? = null
    var heartBeatHandler: Handler? = null
    /**
     * While this is false, beats are still sent but echoes are not checked, so mismatches are not
     * counted during an outage.
     */
    var networkConnected = false
    var normalIntervalMs = 0L
    var mismatchIntervalMs = 0L
    var maxMismatchCount = 0
    var currentIntervalMs = 0L
    /**
     * Beats have the form "0 <uptime ms>"; onMessage treats any message that starts with
     * lastSentBeat as its echo and stores it in lastEcho.
     */
    var lastSentBeat = ""
    var lastEcho = ""

    // Sends a timestamped beat over the data channel and checks that the previous one was echoed back;
    // after too many mismatches the data channel is given up and input goes over the websocket.
    val heartBeatTask: Runnable = object : Runnable {
        override fun run() {
            val nextBeat = "0 " + SystemClock.uptimeMillis()
            if (networkConnected) {
                if (dataChannelOpen) {
                    // Once the channel is confirmed, echoes are no longer compared and a beat is
                    // sent only every 120000 ms; onClose clears the flag and stops the loop.
                    currentIntervalMs = 120000L
                } else {
                    // An empty lastSentBeat means no beat has gone out yet, so there is no echo to
                    // compare.
                    if (lastSentBeat.isEmpty()) {
                        XLogHelper.infoTagged("InputChannelManager", "do first heartBeat echo, $nextBeat")
                        heartBeatMismatchCount = 0
                    } else if (lastSentBeat != lastEcho) {
                        XLogHelper.errorTagged(
                            "InputChannelManager",
                            "heartBeat echo mismatch, $lastSentBeat, $lastEcho, $heartBeatMismatchCount"
                        )
                        currentIntervalMs = mismatchIntervalMs
                        heartBeatMismatchCount++
                        if (heartBeatMismatchCount >= maxMismatchCount) {
                            XLogHelper.errorTagged(
                                "InputChannelManager",
                                "heartBeat echo mismatch for $heartBeatMismatchCount times, switch to ws"
                            )
                            // Clearing the flag before stopping makes sendInput fall back to the
                            // event bus at once.
                            dataChannelOpen = false
                            terminateHeartBeat()
                            (ReporterHolder.getReporter() as ReporterImpl).reportClientError(
                                1288,
                                null
                            )
                        }
                    } else {
                        // A match confirms the channel: sendInput may now use it, and the next run
                        // takes the 120000 ms branch above.
                        dataChannelOpen = true
                        currentIntervalMs = normalIntervalMs
                        heartBeatMismatchCount = 0
                    }
                }
            } else {
                XLogHelper.infoTagged("InputChannelManager", "network disconnected, ignore")
            }
            // The beat is recorded before it is sent, so an echo that arrives quickly already
            // matches lastSentBeat and is not passed on as server input.
            lastSentBeat = nextBeat
            dataChannel?.send(nextBeat)
            // Each run reschedules itself with the interval chosen above.
            if (heartBeatHandler != null) {
                heartBeatHandler!!.postDelayed(this, currentIntervalMs)
            }
        }
    }

    init {
        // Registers for network callbacks and assumes the network is up at the start. These
        // defaults equal the fallbacks that setupDataChannel uses when no channel parameters are
        // configured.
        NetworkHelper.addListener(this)
        networkConnected = true
        normalIntervalMs = 1000L
        mismatchIntervalMs = 500L
        maxMismatchCount = 6
        currentIntervalMs = 1000L
        lastSentBeat = ""
        lastEcho = ""
    }

    /**
     * Returns true whenever a game view is given and the data channel is enabled in the settings,
     * even if the view yields no channel. Otherwise it detaches the listener from any earlier
     * channel, drops it and returns false. The heartbeat timings are refreshed on every call.
     */
    fun setupDataChannel(gameView: GameViewController?): Boolean {
        val commonSetting = runtimeContext.getCommonSettingHolder().commonSetting
        XLogHelper.infoTagged(
            "InputChannelManager",
            "enableDataChannel=" + commonSetting.enableDataChannel + " dataChannelParams=" + commonSetting.dataChannelParams
        )
        LogManager.getDataChannel().enabled = commonSetting.enableDataChannel
        LogManager.getDataChannel().config =
            if (commonSetting.dataChannelParams != null) DataChannelConfig(
                commonSetting.dataChannelParams!!.host,
                commonSetting.dataChannelParams!!.port,
                commonSetting.dataChannelParams!!.path,
                commonSetting.dataChannelParams!!.token,
                commonSetting.dataChannelParams!!.retryCount, commonSetting.dataChannelParams!!.pingTimeoutMs
            ) else null
        normalIntervalMs = if (commonSetting.dataChannelParams != null) commonSetting.dataChannelParams!!.normalIntervalMs else 1000L
        mismatchIntervalMs = if (commonSetting.dataChannelParams != null) commonSetting.dataChannelParams!!.mismatchIntervalMs else 500L
        maxMismatchCount = if (commonSetting.dataChannelParams != null) commonSetting.dataChannelParams!!.maxMismatchCount else 6

        if (gameView != null && commonSetting.enableDataChannel) {
            dataChannel = gameView.getDataChannel()
            if (dataChannel != null) {
                // The callbacks only update flags and lastEcho; the heartbeat loop does the actual
                // echo checking.
                dataChannel!!.setListener(object : DataChannelListener {
                    override fun onMessage(data: String) {
                        XLogHelper.infoTagged("InputChannelManager", "onMessage, $data")
                        // Echoed heartbeats are kept aside; everything else is server input
                        if (lastSentBeat.isNotEmpty() && data.startsWith(lastSentBeat)) {
                            lastEcho = data
                        } else {
                            inputCallback.onResult(ServerInputData(data))
                        }
                    }

                    override fun onOpen() {
                        XLogHelper.infoTagged("InputChannelManager", "onOpen, " + if (heartBeatThread != null) heartBeatThread!!.isAlive else null)
                        LogManager.getDataChannel().logEvent("RTCClient", "data channel onOpen")
                        // A newly opened channel is not used for input until the heartbeat sees
                        // its own beat echoed.
                        dataChannelOpen = false
                    }

                    override fun onClose() {
                        XLogHelper.infoTagged("InputChannelManager", "onClose, " + if (heartBeatThread != null) heartBeatThread!!.isAlive else null)
                        LogManager.getDataChannel().logEvent("RTCClient", "data channel onClose")
                        // Input falls back to the event bus at once; the loop is stopped only
                        // while its thread is still alive.
                        dataChannelOpen = false
                        (ReporterHolder.getReporter() as ReporterImpl).reportClientError(
                            1287,
                            null
                        )
                        if (heartBeatThread != null && heartBeatThread!!.isAlive) {
                            terminateHeartBeat()
                        }
                    }
                })
            }
            return true
        } else {
            if (dataChannel != null) {
                dataChannel!!.setListener(null)
            }
            dataChannel = null
        }
        return false
    }

    /**
     * Does nothing unless the channel is connected, and starts a thread only when none is alive,
     * so repeated calls do not create parallel loops.
     */
    fun startHeartBeatLoop() {
        if (dataChannel != null && dataChannel!!.isConnected()) {
            XLogHelper.infoTagged("InputChannelManager", "startHeartBeatLoop, " + if (heartBeatThread != null) heartBeatThread!!.isAlive else null)
            if (heartBeatThread == null || !heartBeatThread!!.isAlive) {
                heartBeatThread = HandlerThread("InputChannelManager")
                heartBeatThread!!.priority = Thread.MAX_PRIORITY
                heartBeatThread!!.start()
                heartBeatMismatchCount = 0
                heartBeatHandler =
                    if (heartBeatThread!!.looper != null) Handler(heartBeatThread!!.looper) else null
                if (heartBeatHandler != null) {
                    heartBeatHandler!!.post(heartBeatTask)
                }
            }
        }
    }

    override fun onNetworkConnected() {
        XLogHelper.infoTagged("InputChannelManager", "onNetworkConnected")
        networkConnected = true
    }

    override fun onNetworkDisconnected() {
        XLogHelper.infoTagged("InputChannelManager", "onNetworkDisconnected")
        networkConnected = false
    }

    fun onIdle() {}
    /**
     * The route is chosen for each command. When the channel is connected and confirmed, the send
     * is posted to the heartbeat thread so that it is serialised with the beats; otherwise the
     * command goes as InputData on the runtime event bus.
     */
    fun sendInput(cmd: String) {
        val useChannel = dataChannel != null && dataChannel!!.isConnected()
        if (useDataChannel != useChannel) {
            useDataChannel = useChannel
            XLogHelper.infoTagged("InputChannelManager", "switch input channel, useDataChannel=$useChannel $dataChannelOpen")
        }
        if (useChannel && dataChannelOpen) {
            if (heartBeatHandler != null) {
                heartBeatHandler!!.post(object : Runnable {
                    override fun run() {
                        if (dataChannel != null) {
                            dataChannel!!.send(cmd)
                        }
                    }
                })
            }
        } else {
            val eventBus = runtimeContext.getEventBus()
            if (eventBus != null) {
                eventBus.post(InputData(cmd))
            }
        }
    }

    /**
     * Clears every pending beat and every queued sendInput post, then quits the looper. The thread
     * and handler fields keep their old objects; startHeartBeatLoop replaces them once the thread
     * is no longer alive.
     */
    fun terminateHeartBeat() {
        XLogHelper.infoTagged("InputChannelManager", "terminateHeartBeat")
        if (heartBeatHandler != null) {
            heartBeatHandler!!.removeCallbacksAndMessages(null)
        }
        if (heartBeatThread != null) {
            heartBeatThread!!.quit()
        }
    }

}
