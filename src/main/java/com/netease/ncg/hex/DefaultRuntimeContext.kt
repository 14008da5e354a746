/*
 * status moves from IDLE to CONNECTING in initRequest, to RUNNING when the gateway socket opens
 * and to STOPPED in stop. It returns to CONNECTING when resumeGame finds a stopped session that
 * has a request. Input-ready waiters, stop actions and quit actions wait in lists; each list is
 * copied and cleared under its lock before its entries run. initRequest must succeed first,
 * because without it bus is null and webSocket throws.
 */
package com.netease.ncg.hex

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.netease.android.cloudgame.gaming.core.IRtcReporter
import com.netease.android.cloudgame.gaming.core.RuntimeRequest
import com.netease.android.cloudgame.gaming.net.CommonSettingResponse
import com.netease.android.cloudgame.gaming.ws.data.CloseData
import com.netease.android.cloudgame.gaming.ws.data.Data
import com.netease.android.cloudgame.gaming.ws.data.ResultData
import com.netease.android.cloudgame.network.SimpleHttp
import org.json.JSONObject

/**
 * The game page's runtime: joins the gateway named in the request, sends commands and input as
 * "input" messages, asks the gateway for quality changes, hands server messages to the app's event
 * bus and follows the page's lifecycle (a stopped page releases the session after a delay).
 */
class DefaultRuntimeContext : GameRuntime, GatewaySocket.Listener {
    private val lifecycleRegistry = LifecycleRegistry(this)
    private val mainHandler = Handler(Looper.getMainLooper())
    private var request: RuntimeRequest? = null
    private var game: GameInfo2? = null
    private var gameView: GameViewController? = null
    private var bus: GatewaySocket? = null
    private val host = CallbackHostImpl()
    private val reporter = RtcReporterImpl()
    private val uploadController = UploadController()
    private val setting = CommonSetting()
    private val settingData = MutableLiveData<CommonSettingResponse>()
    private val videoDownloader = VideoDownloader()
    private var status = GameRuntime.GameStatus.IDLE
    /**
     * Set true in onOpen and false in stop. requestInputReady checks it under the inputWaiters
     * lock, so a waiter is either queued before onOpen drains the list or run directly.
     */
    @Volatile private var inputReady = false
    private val inputWaiters = ArrayList<Runnable>()
    private val stopActions = ArrayList<Runnable>()
    private val quitActions = ArrayList<() -> Unit>()
    /**
     * A single Runnable instance, so that resumeGame, scheduleRelease and stop can cancel a
     * pending delayed stop with removeCallbacks.
     */
    private val releaseTask = Runnable { stop() }
    /** Commands go over the stream's data channel once its heartbeat comes back, else through the gateway. */
    private val inputChannel by lazy { InputChannelManager(this) { EventBusHolder.bus.post(it) } }

    /** Posting a gateway message here sends it; other events go to the app's bus. */
    private val gatewayBus = object : EventBus {
        override fun register(subscriber: Any) = EventBusHolder.bus.register(subscriber)
        override fun unregister(subscriber: Any) = EventBusHolder.bus.unregister(subscriber)
        override fun post(event: Any) {
            // Data goes out on the gateway socket with no reply listener; while no socket exists,
            // the Data is not sent anywhere.
            if (event is Data) bus?.send(event, null) else EventBusHolder.bus.post(event)
        }
    }

    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    override val detail: GameInfo2?
        get() = game

    override val webSocket: GatewaySocket
        get() = bus!!

    override fun initRequest(request: RuntimeRequest): Boolean {
        val url = request.gatewayUrl
        // Returns false and changes nothing when the request is not ready or has no gateway
        // address. The lifecycle then stays INITIALIZED, which destroy checks before sending
        // ON_DESTROY.
        if (!request.isReady || url.isNullOrEmpty()) return false
        this.request = request
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        status = GameRuntime.GameStatus.CONNECTING
        bus = GatewaySocket(url, this).also { it.start() }
        // Game details load in the background, and detail and currentGame return null until a
        // successful reply arrives.
        SimpleHttp.Dispatcher.enqueue(object : SimpleHttp.GetRequest<GameInfo2>(CGService.apiUrl("/api/v2/games/%s", request.gameCode)) {
            init {
                successListener = SimpleHttp.SuccessListener<GameInfo2> { game = it }
            }
        })
        // The empty callback is enough here because the loader also posts the result into
        // settingData.
        getSettingLoader().loadSetting(this) {}
        return true
    }

    override fun getRuntimeRequest(): RuntimeRequest? = request
    override fun currentGame(): GameInfo2? = game

    override fun attachGameView(view: GameViewController?) {
        gameView = view
        // The heartbeat loop starts only when setupDataChannel reports success for this view.
        if (inputChannel.setupDataChannel(view)) inputChannel.startHeartBeatLoop()
        reporter.start(request, view)
        // The stream's first frame with video ends the loading cover.
        reporter.setPendingRunnable(Runnable { EventBusHolder.bus.post(LoadingHandler.LoadingEvent(false)) })
    }

    override fun getDisplayController(): GameRuntime.DisplayController = object : GameRuntime.DisplayController {
        override fun updateSize(width: Int, height: Int) {
            gameView?.refreshLayout()
        }
    }

    override fun getCallbackHost(): CallbackHost? = host
    override fun callbackHost(): CallbackHost = host
    override fun getRtcReporter(): IRtcReporter? = reporter
    override fun getUploadController(): UploadController? = uploadController
    override fun getPostUploadCallback(): UploadController = uploadController
    override fun getEventBus(): EventBus? = gatewayBus

    override fun getCommonSettingHolder(): GameRuntime.CommonSettingHolder = object : GameRuntime.CommonSettingHolder {
        override val commonSetting: CommonSettingResponse
            get() = setting.settings
    }

    override fun commonSetting(): LiveData<CommonSettingResponse> = settingData
    override fun downloader(): Downloader<String> = videoDownloader
    override fun downloadConfig(): CommonSettingResponse? = settingData.value
    override fun getCommonSetting(): CommonSetting = setting

    override fun getSettingLoader(): GameRuntime.SettingLoader = object : GameRuntime.SettingLoader {
        override fun loadSetting(session: GameRuntime, callback: (CommonSettingResponse) -> Unit) {
            setting.fetchSettings(session, object : CommonSetting.CommonSettingCallback {
                override fun onResult(response: CommonSettingResponse) {
                    // postValue lets the result arrive on any thread. settingData.value, which
                    // downloadConfig reads, changes only once the main thread applies it.
                    settingData.postValue(response)
                    callback(response)
                }
            })
        }
    }

    override fun getGameStatus(): GameRuntime.GameStatus? = status

    /** Sent as one input line: the code, then each argument, space separated. */
    override fun sendCommand(code: Int, vararg args: Any?) {
        // Example: sendCommand(12, "a", 3) sends "12 a 3", and a null argument becomes the text
        // "null".
        inputChannel.sendInput((listOf<Any?>(code) + args).joinToString(" "))
    }

    override fun notifyEvent(code: Int, data: Any?) = sendCommand(code, data)

    /** An input probe for the game to echo ("0 <uptime>"), from which the input view measures the round trip. */
    override fun notifyInput(type: Int, time: Long) = sendCommand(type, time)

    override fun isInputReady(): Boolean = inputReady

    override fun requestInputReady(callback: Runnable?) {
        if (callback == null) return
        synchronized(inputWaiters) { if (!inputReady) { inputWaiters.add(callback); return } }
        // Even when input is already ready, the callback runs later on the main thread and never
        // inline.
        post { callback.run() }
    }

    override fun refreshInput() = host.markActive()

    override fun updateKeepAlive(code: Int, leftTime: String) = sendCommand(code, leftTime)

    /** The reply (a result, or an error) goes to the listener; without a session it hears null. */
    override fun switchQuality(quality: String, listener: GatewaySocket.DataListener) {
        val ws = bus
        if (ws == null) {
            listener.onData(null)
            return
        }
        // Sends a gateway message with operate "quality" and body {"quality": quality}. The
        // request's quality is updated only on a ResultData reply, but the listener hears every
        // reply.
        ws.send(object : Data(null) {
            override fun getOperate(): String = "quality"
            override fun toJsonData(): JSONObject = JSONObject().put("quality", quality)
        }) { reply ->
            if (reply is ResultData) request?.quality = quality
            listener.onData(reply)
        }
    }

    override fun post(action: () -> Unit) {
        mainHandler.post(action)
    }

    override fun onMenuHidden() = refreshInput()

    override fun resumeGame() {
        mainHandler.removeCallbacks(releaseTask)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        // Only a stopped session that still has a request restarts its socket, for example after
        // the delayed release task ran.
        if (status == GameRuntime.GameStatus.STOPPED && request != null) {
            status = GameRuntime.GameStatus.CONNECTING
            bus?.start()
        }
    }

    override fun reconnect() {
        bus?.let {
            // Resets the socket's retry counter before reconnecting, so counting starts from zero
            // again.
            it.retryCount.set(0)
            it.reconnect()
        }
    }

    override fun scheduleRelease(delayMs: Long) {
        // Marks the lifecycle stopped at once and replaces any pending release, so repeated calls
        // keep only the latest delay; resumeGame cancels it.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        mainHandler.removeCallbacks(releaseTask)
        mainHandler.postDelayed(releaseTask, delayMs)
    }

    override fun stop() {
        mainHandler.removeCallbacks(releaseTask)
        // Teardown runs once per session. Later calls skip it but still drain the stop actions, so
        // runAfterStop on a runtime that is already stopped still runs its action.
        if (status != GameRuntime.GameStatus.STOPPED) {
            status = GameRuntime.GameStatus.STOPPED
            inputReady = false
            inputChannel.terminateHeartBeat()
            bus?.stop()
            reporter.stop()
        }
        val actions = synchronized(stopActions) { ArrayList(stopActions).also { stopActions.clear() } }
        // Each stop action is posted to the main thread rather than run in the caller.
        actions.forEach { post { it.run() } }
    }

    override fun runAfterStop(action: Runnable) {
        synchronized(stopActions) { stopActions.add(action) }
        stop()
    }

    override fun runWhenQuit(action: () -> Unit) {
        // Quit actions run only when the gateway sends CloseData; stop or exitGame alone leaves
        // them queued.
        synchronized(quitActions) { quitActions.add(action) }
    }

    override fun exitGame(afterExit: Runnable?) {
        stop()
        afterExit?.let { post { it.run() } }
    }

    override fun destroy() {
        stop()
        uploadController.cancelUpload()
        // ON_DESTROY is sent only if initRequest moved the lifecycle past INITIALIZED.
        if (lifecycleRegistry.currentState != Lifecycle.State.INITIALIZED) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        }
    }

    override fun onOpen(bus: GatewaySocket) {
        status = GameRuntime.GameStatus.RUNNING
        inputReady = true
        // Waiters queued before the socket opened are released here, each one posted to the main
        // thread.
        val waiters = synchronized(inputWaiters) { ArrayList(inputWaiters).also { inputWaiters.clear() } }
        waiters.forEach { post { it.run() } }
    }

    /** Every message goes to the app's bus; the gateway's close also ends the game (the quit actions run). */
    override fun onMessage(bus: GatewaySocket, data: Data?, text: String?) {
        // A message that did not parse into Data is ignored.
        if (data == null) return
        if (data is CloseData) {
            post {
                // The notice centre tells the player why, before the quit actions run.
                EventBusHolder.bus.post(data)
                stop()
                // Quit actions run inline in this posted block after stop, so they see the runtime
                // already STOPPED.
                val actions = synchronized(quitActions) { ArrayList(quitActions).also { quitActions.clear() } }
                actions.forEach { it() }
            }
            return
        }
        EventBusHolder.bus.post(data)
    }
}
