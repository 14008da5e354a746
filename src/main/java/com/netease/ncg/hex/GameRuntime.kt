package com.netease.ncg.hex

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.netease.android.cloudgame.gaming.core.IRtcReporter
import com.netease.android.cloudgame.gaming.core.RuntimeRequest
import com.netease.android.cloudgame.gaming.net.CommonSettingResponse

/**
 * The running game as the game screen's views see it: its request and detail, its session with the
 * game gateway (commands, input, quality), its reporter and its lifecycle (attach, resume, release,
 * quit). The game page's runtime context implements it.
 */
interface GameRuntime : LifecycleOwner {

    /** A host whose media engine gives the stream's frames. */
    interface Provider {
        fun getMediaEngine(): VideoSource?
    }

    /** The game page asks before Back leaves it; true when handled. */
    interface BackPressListener {
        fun onBackPressed(): Boolean
    }

    /** Where the game stands. */
    enum class GameStatus {
        IDLE, CONNECTING, RUNNING, STOPPED;

        fun isRunning(): Boolean = this == RUNNING
    }

    /** The game's screen area. */
    interface DisplayController {
        fun updateSize(width: Int, height: Int)
    }

    /** Holds the common settings the server last gave. */
    interface CommonSettingHolder {
        val commonSetting: CommonSettingResponse
    }

    /** Loads the game's common settings and hands them over. */
    interface SettingLoader {
        fun loadSetting(session: GameRuntime, callback: (CommonSettingResponse) -> Unit)
    }

    /** The detail of the game being played (quality chosen, game code...). */
    val detail: GameInfo2?

    /** The gateway session. */
    val webSocket: GatewaySocket

    fun initRequest(request: RuntimeRequest): Boolean
    fun getRuntimeRequest(): RuntimeRequest?
    fun currentGame(): GameInfo2?

    fun attachGameView(view: GameViewController?)
    fun getDisplayController(): DisplayController
    fun getCallbackHost(): CallbackHost?
    fun callbackHost(): CallbackHost
    fun getRtcReporter(): IRtcReporter?
    fun rtcReporter(): IRtcReporter? = getRtcReporter()
    fun getUploadController(): UploadController?
    fun getPostUploadCallback(): UploadController
    fun getEventBus(): EventBus?
    fun getCommonSettingHolder(): CommonSettingHolder
    fun commonSetting(): LiveData<CommonSettingResponse>
    fun getCommonSetting(): CommonSetting
    fun getSettingLoader(): SettingLoader
    fun getGameStatus(): GameStatus?

    /** Saves the game's screenshots and lite videos. */
    fun downloader(): Downloader<String>?

    /** The settings downloads follow: the game's common settings, once the server gave them. */
    fun downloadConfig(): CommonSettingResponse?

    fun sendCommand(code: Int, vararg args: Any?)
    fun notifyEvent(code: Int, data: Any?)
    fun notifyInput(type: Int, time: Long)
    fun isInputReady(): Boolean
    fun requestInputReady(callback: Runnable?)
    fun refreshInput()
    fun updateKeepAlive(code: Int, leftTime: String)

    fun switchQuality(quality: String, listener: GatewaySocket.DataListener)

    fun post(action: () -> Unit)
    fun onMenuHidden()
    fun resumeGame()
    fun reconnect()
    fun scheduleRelease(delayMs: Long)
    fun stop()
    fun runAfterStop(action: Runnable)
    fun runWhenQuit(action: () -> Unit)
    fun exitGame(afterExit: Runnable?)
    fun destroy()
}
