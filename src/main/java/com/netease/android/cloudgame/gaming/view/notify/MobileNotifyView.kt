/*
 * An in-game notification layer: a FrameLayout that subscribes itself to the event bus while
 * attached and turns each incoming event type into an overlay, dialog, toast or page action. Most
 * overlay helpers are created lazily on their first event and kept in fields, so later events
 * reuse the same inflated views. Close, error and idle-quit codes all go through handleQuitReason,
 * which picks a dialog or action per code and then reports the code with region details. Many
 * handlers bail out when the view is detached or when the shared quit dialog is already showing,
 * so that dialog takes priority over lesser prompts. onAttachedToWindow registers listeners and
 * shows the loading screen, and onDetachedFromWindow undoes those registrations and cancels
 * pending callbacks and animations.
 */
package com.netease.android.cloudgame.gaming.view.notify

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.core.view.ViewCompat

import com.netease.android.cloud.push.data.ResponseSupport1080
import com.netease.android.cloud.push.data.ResponseToast
import com.netease.android.cloud.push.data.ResponseTopToast
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.enhance.analysis.ReporterImpl
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.gaming.idle.UserIdleHandler
import com.netease.android.cloudgame.gaming.core.ClipboardHandler
import com.netease.android.cloudgame.gaming.core.launcher.AttractFlowUtil
import com.netease.android.cloudgame.gaming.ws.data.CloseData
import com.netease.android.cloudgame.gaming.ws.data.ErrorData
import com.netease.android.cloudgame.utils.DevicesUtils
import com.netease.android.cloudgame.utils.getFormattedStringById
import com.netease.android.cloudgame.utils.getStringById
import com.netease.ncg.hex.EnhanceUtils
import com.netease.ncg.hex.getRuntime
import com.netease.ncg.hex.AnimatedContainer
import com.netease.ncg.hex.AttractFlowHolder
import com.netease.ncg.hex.BackgroundCache
import com.netease.ncg.hex.ChangeEvent
import com.netease.ncg.hex.CollapseClickListener
import com.netease.ncg.hex.GameConfigHolder
import com.netease.ncg.hex.ConfirmClickListener
import com.netease.ncg.hex.CutoutMarginListener
import com.netease.ncg.hex.DialogConfig
import com.netease.ncg.hex.DialogEvents
import com.netease.ncg.hex.DialogEvents.DialogEventBuilder
import com.netease.ncg.hex.EventBusHolder
import com.netease.ncg.hex.FreeTimeLimitHandler
import com.netease.ncg.hex.PayService
import com.netease.ncg.hex.HideAnimatorListener
import com.netease.ncg.hex.ImageLoaderHolder
import com.netease.ncg.hex.LiteVideoSaveEvent
import com.netease.ncg.hex.LoadingHandler
import com.netease.ncg.hex.XLogHelper
import com.netease.ncg.hex.MobileNetworkTipView
import com.netease.ncg.hex.NetStatView
import com.netease.ncg.hex.NetStateEvent
import com.netease.ncg.hex.NetworkHelper
import com.netease.ncg.hex.EventBusHolder2
import com.netease.ncg.hex.PaymentBallHandler
import com.netease.ncg.hex.FirstFrameEvent
import com.netease.ncg.hex.QualityChangeCallback
import com.netease.ncg.hex.QuitClickListener
import com.netease.ncg.hex.ReconnectHandler
import com.netease.ncg.hex.ReporterHolder
import com.netease.ncg.hex.RoomCloseEvent
import com.netease.ncg.hex.RtcReporterImpl
import com.netease.ncg.hex.PluginManager
import com.netease.ncg.hex.Subscribe
import com.netease.ncg.hex.SwitchGameEvent
import com.netease.ncg.hex.ToastEvents
import com.netease.ncg.hex.UserInfoManager
import com.netease.ncg.hex.UserTipHandler
import com.netease.ncg.hex.WeakNetRemindHandler

import kotlin.math.roundToInt

/**
 * 通知中心
 * 问题处理
 */
class MobileNotifyView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {

    /**
     * Created on the first loading event while attached; it keeps the inflated loading view, the
     * activity background view and the inputLost flag across events.
     */
    private var loadingHandler: LoadingHandler? = null
    private var toastEvents: ToastEvents? = null
    private var reconnectHandler: ReconnectHandler? = null
    /**
     * Wraps the quit layout, which is inflated on the first DialogEventBuilder event. Its
     * isShowing() check decides whether several other prompts are skipped.
     */
    private var dialog: DialogEvents? = null
    private var uploadHandler: UploadHandler? = null

    // 低网速提示
    private var netPoorHandler: NetPoorHandler? = null
    private var freeTimeLimitHandler: FreeTimeLimitHandler? = null
    private var userIdleTipHandler: UserIdleTipHandler? = null
    private var mobileHangUpHandler: MobileHangUpHandler? = null    // 移动挂起
    private var miniDownloadGameHandler: MiniDownloadGameHandler? = null
    private var liteVideoTipsHandler: LiteVideoTipsHandler? = null
    private var mobileNetworkTipView: MobileNetworkTipView? = null    // 显示移动数据提示

    /**
     * Replaced on every first-frame event. The matching runnable is kept separately so that a
     * pending remind can be removed on the next first frame or on detach.
     */
    private var weakNetRemindHandler: WeakNetRemindHandler? = null
    private var weakNetRemindRunnable: Runnable? = null
    /**
     * Created eagerly, but it only attaches, registers on the bus and fetches values in
     * onAttachedToWindow.
     */
    private val paymentBallHandler = PaymentBallHandler()
    /**
     * Built from the runtime of the construction context; idle detection is switched on only when
     * the first frame arrives.
     */
    private val userIdleHandler = UserIdleHandler(EnhanceUtils.getRuntime(context))
    private var fullSpeedDownloadView: AnimatedContainer? = null
    private val networkChangeHandler = NetworkChangeHandler()
    /**
     * Built on the first attach that has a context; later attaches only call fetchGameInfo again.
     */
    private var clipboardHandler: ClipboardHandler? = null
    private var userTipHandler: UserTipHandler? = null
    /**
     * Created on the first NetStateEvent; onAttachedToWindow reattaches it only if it already
     * exists.
     */
    private var netStatView: NetStatView? = null

    /**
     * The login state is checked once, at construction, so a user who logs in later gets no tip
     * handler for this view; attach and detach skip it while it is null.
     */
    init {
        if (PluginManager.getPlugin(UserInfoManager::class.java).isLoggedIn()) {
            userTipHandler = UserTipHandler(context, this)
        }
    }

    /**
     * Maps a quit or error code to a dialog or page action, then reports the code. Codes 400 and
     * 402 return before anything else, so they get neither a dialog nor a report. It also returns
     * unreported when the context is not an Activity, is finishing, or the view is detached. The
     * view is dereferenced with !!, so callers must pass a non-null view.
     */
    fun handleQuitReason(code: Int, context: Context?, view: MobileNotifyView?) {
        // 移动不展示 无效会话提示弹窗
        if (code == 400 || code == 402) {
            return
        }

        if (context !is Activity) {
            return
        }
        if (context.isFinishing) {
            return
        }
        if (!ViewCompat.isAttachedToWindow(view!!)) {
            return
        }
        val quitLs = QuitClickListener(context)

        val gameSession = EnhanceUtils.getRuntime(context)
        var event: DialogEventBuilder? = null
        // A local copy of the parameter, so the 1512 branch can rewrite the reported code to 1501.
        var code = code
        when (code) {
            // Code 0 shows nothing but still falls through to the report.
            0 -> { // 用户主动退出
            }
            // Posts a room-close event and finishes the activity straight away; no dialog is
            // built.
            2009 -> {
                EventBusHolder.post(RoomCloseEvent())
                finishActivitySafely(quitLs.context, null)
            }
            2008 -> {
                event = DialogEventBuilder(R.string.gaming_play_other_game_while_room_close, quitLs)
            }
            1002 -> {
                // Waits for the runtime to quit before showing the idle tip, and returns before
                // the report step, so 1002 is never reported here.
                gameSession.runWhenQuit { showIdleQuitTip(quitLs) }
                return
            }
            403, 1213 -> {
                event = DialogEventBuilder(R.string.gaming_quit_reason_timeout,
                        quitLs)
            }
            2001 -> {
                EventBusHolder.post(SwitchGameEvent())
                event = DialogEventBuilder(R.string.gaming_quit_reason_switch, quitLs)
            }
            // retryCount is a field, so it counts 1512 codes across calls. The first three calls
            // reconnect without a dialog. On the fourth (count 4 > 3) the code becomes 1501 and an
            // unknown-reason dialog is shown and reported with 1501.
            1512 -> {
                retryCount++
                if (retryCount > 3) {
                    code = 1501
                    event = DialogEventBuilder(context.getString(R.string.gaming_quit_reason_unknown, 1501), quitLs)
                } else {
                    gameSession.reconnect()
                }
            }
            1208 -> {
                // With attract flow enabled, its own dialog is shown and event stays null.
                // Otherwise a no-time dialog with an action button is built here.
                if (AttractFlowHolder.isAttractFlowAndroidEnabled()) {
                    AttractFlowUtil.showAttractFlowDialog(context)
                } else {
                    event = DialogEventBuilder()
                    event.message = ReporterHolder.getApplication().getString(R.string.gaming_continue_game_no_time)
                    event.setActionButton(R.string.gaming_obtain_more_time) {
                        // When support time is off, a DownloadEvent is handed directly to this
                        // view's handler, and its callback finishes the page unless the activity
                        // is already finishing. Otherwise pay is launched with a callback that
                        // runs the quit listener.
                        if (!AttractFlowHolder.isSupportTimeEnabled()) {
                            view.on(MiniDownloadGameHandler.DownloadEvent(true) {
                                if (!context.isFinishing) {
                                    EnhanceUtils.finishPage(context)
                                }
                            })
                        } else {
                            if (context.isFinishing) {
                                return@setActionButton
                            }
                            PluginManager.getPlugin(PayService::class.java).launchPay(context, null, {}, {
                                quitLs.onClick(null)
                            }, -1)
                        }
                    }
                    event.cancelText = ReporterHolder.getApplication().getString(R.string.common_cancel)
                    event.cancelListener = quitLs
                    // The dialog is marked not cancelable; cancel goes through quitLs like the
                    // other dialogs.
                    event.cancelable = false
                }
            }
            2005 -> {
                // The second argument is highlighted inside the message. Confirming posts a
                // ChangeEvent with finish true, which on(ChangeEvent) turns into a pay launch
                // followed by finishing the page.
                val message = EnhanceUtils.highlightAll("您的会员已过期7天以上，已回收云手机\n续费会员可再次获得会员版云手机", "已过期7天以上")
                event = DialogEventBuilder("温馨提示",
                        "马上续费",
                        message,
                        "取消",
                        View.OnClickListener {
                            EventBusHolder.post(ChangeEvent("mobile_vipend", true))
                        },
                        quitLs)
            }
            // Same shape as 2005: confirming posts a finishing ChangeEvent and cancelling runs the
            // quit listener.
            2006 -> {
                event = DialogEventBuilder("您的云手机体验资格已到期",
                        "成为会员",
                        "签到可领云手机体验资格\n或成为会员获得会员版云手机",
                        "取消",
                        View.OnClickListener { EventBusHolder.post(ChangeEvent("mobile_freelose", true)) },
                        quitLs)
            }
            else -> {
                // Any unlisted code shows the generic message formatted with that code, for
                // example 1234.
                event = DialogEventBuilder(context.getString(R.string.gaming_quit_reason_unknown, code), quitLs)
            }
        }

        // The dialog is routed through on(DialogEventBuilder), which drops it if the view is
        // detached or another dialog is already showing.
        if (event != null) {
            event.autoDismiss = true

            view.on(event)
        }

        // Region fields are filled only when the runtime has a request; otherwise an empty map is
        // reported with the code.
        val params = HashMap<String, String?>()
        val request = gameSession.getRuntimeRequest()
        if (request != null) {
            params.put("region", request.region)
            params.put("region_name", request.regionName)
            params.put("device_type", DevicesUtils.l())
        }
        // 客户端统计的退出原因
        (ReporterHolder.getReporter() as ReporterImpl).reportClientError(code, params)
    }

    /**
     * Counts 1512 codes for the reconnect limit in handleQuitReason.
     */
    private var retryCount: Int = 0

    /**
     * Builds an auto-dismissing idle-quit dialog that goes through the same showing gate as the
     * other quit dialogs.
     */
    fun showIdleQuitTip(listener: OnClickListener) {
        val event = DialogEventBuilder(R.string.gaming_idle_quit_game_tip, listener)
        event.autoDismiss = true
        on(event)
    }

    @Subscribe("first frame reach")
    fun on(event: FirstFrameEvent) {
        // Idle time counts from the first frame on.
        userIdleHandler.enableIdleDetection()
        // Removes any remind still pending from an earlier first frame, so only one weak-network
        // remind is scheduled at a time.
        weakNetRemindHandler?.let { old ->
            weakNetRemindRunnable?.let { r -> old.handler.removeCallbacks(r) }
        }
        weakNetRemindHandler = WeakNetRemindHandler(context, this).also {
            val context = context
            val runnable = Runnable { it.remind(context) }
            weakNetRemindRunnable = runnable
            // The delay is configured in seconds; the default of 10 gives 10 * 1000 = 10000 ms.
            it.handler.postDelayed(runnable,
                    GameConfigHolder.getIntOrDefault("mini", "weak_net_remind_time", 10) * 1000L)
        }
    }

    /**
     * Runs on every attach, so the registrations here must stay paired with the removals in
     * onDetachedFromWindow.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBusHolder.register(this)

        paymentBallHandler.attach(this)
        EventBusHolder.register(paymentBallHandler)
        // Fetched only after attach and bus registration, so the handler has its host view when
        // the values come back.
        paymentBallHandler.fetchUserValues()
        NetworkHelper.addListener(networkChangeHandler)

        // The tip handler listens both to RTC reporter callbacks and to bus events; both are
        // undone on detach.
        userTipHandler?.let {
            val runtime = EnhanceUtils.getRuntime(context)
            (runtime.getRtcReporter() as RtcReporterImpl).addListener(it)
            EventBusHolder.register(it)
        }

        netStatView?.attach(context)

        // init clipboard
        val context = context
        // On the first attach the handler is created and fetches game info. On later attaches the
        // existing handler fetches again.
        if (clipboardHandler == null) {
            if (context != null) {
                clipboardHandler = ClipboardHandler(EnhanceUtils.getRuntime(context), false)
                clipboardHandler?.fetchGameInfo()
            }
        } else {
            clipboardHandler?.fetchGameInfo()
        }

        // super.onAttachedToWindow() has already run, so isAttachedToWindow is true and the
        // loading screen is shown on each attach.
        on(LoadingHandler.LoadingEvent(true))
    }

    /**
     * Unregistering from the bus comes first, so no event handler runs while the helpers below are
     * being torn down.
     */
    override fun onDetachedFromWindow() {
        EventBusHolder.unregister(this)

        userTipHandler?.let {
            val runtime = EnhanceUtils.getRuntime(context)
            (runtime.getRtcReporter() as RtcReporterImpl).removeListener(it)
            EventBusHolder.unregister(it)
        }

        netStatView?.let {
            val runtime = EnhanceUtils.getRuntime(context)
            (runtime.getRtcReporter() as RtcReporterImpl).removeListener(it)
        }

        // Cancels the pending 3-second hide of the reconnect banner so it cannot fire after
        // detach.
        reconnectHandler?.let {
            it.handler?.removeCallbacks(it.hideRunnable)
        }
        uploadHandler?.let {
            it.handler.removeCallbacks(it.runnable)
        }

        paymentBallHandler.detach()
        EventBusHolder.unregister(paymentBallHandler)

        NetworkHelper.removeListener(networkChangeHandler)

        // Removes the pending remind and takes the handler off the RTC reporter's listeners.
        weakNetRemindHandler?.let {
            weakNetRemindRunnable?.let { r -> it.handler.removeCallbacks(r) }
            val runtime = EnhanceUtils.getRuntime(context)
            (runtime.getRtcReporter() as RtcReporterImpl).removeListener(it)
        }
        // Cancels the fade of the download banner, so HideAnimatorListener is not left to run on a
        // detached view.
        fullSpeedDownloadView?.let {
            it.buttonLayout?.animate()?.cancel()
        }
        // The handler is removed from both buses. Its clipboard listener and sync runnable are
        // removed only when clipboardEnabled is true.
        clipboardHandler?.let {
            EventBusHolder.unregister(it)
            EventBusHolder2.bus.unregister(it)
            if (it.clipboardEnabled) {
                val clipboardManager = ReporterHolder.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboardManager.removePrimaryClipChangedListener(it.clipChangedListener)
                CGApp.getMainHandler().removeCallbacks(it.syncRunnable)
            }
        }

        // The parent detach runs last, after all helper cleanup.
        super.onDetachedFromWindow()
    }

    // 重连状态发生变化
    @Subscribe("reconnect_status_change")
    fun on(event: ReconnectHandler.ReconnectEvent) {
        // Created on the first reconnect event; the banner layout is inflated only when the first
        // visible event arrives.
        if (reconnectHandler == null) {
            reconnectHandler = ReconnectHandler()
        }
        reconnectHandler?.let {
            if (event.visible) {
                if (it.layout == null) {
                    val layout = LayoutInflater.from(context).inflate(R.layout.gaming_reconnect_layout, this, false)
                    // Added at index 0, so the banner sits beneath every child added later.
                    addView(layout, 0)
                    it.layout = layout.findViewById(R.id.gaming_reconnect_layout)
                    it.text = layout.findViewById(R.id.gaming_reconnect_text)
                }
                it.text?.text = event.text
                it.layout?.visibility = View.VISIBLE
                if (it.handler == null) {
                    it.handler = Handler(Looper.getMainLooper())
                }
                // Restarts the 3-second hide timer, so repeated visible events keep the banner up
                // until 3 s after the last one.
                it.handler?.removeCallbacks(it.hideRunnable)
                it.handler?.postDelayed(it.hideRunnable, 3 * 1000L)
            } else {
                // A hidden event cancels the timer and hides the banner at once.
                it.handler?.removeCallbacks(it.hideRunnable)
                it.layout?.visibility = View.GONE
            }
        }
    }

    /**
     * The handler is created on the first event and reused, so each later event only calls show.
     */
    @Subscribe("on_free_time_limit")
    fun on(event: FreeTimeLimitHandler.EmptyMarker) {
        if (freeTimeLimitHandler == null) {
            freeTimeLimitHandler = FreeTimeLimitHandler(this)
        }
        freeTimeLimitHandler?.show(event)
    }

    @Subscribe("on_loading_status_change")
    fun on(event: LoadingHandler.LoadingEvent) {
        if (event.visible) {
            // The cached background bitmap is cleared on every visible event, even when the view
            // is detached and the rest is skipped.
            BackgroundCache.bitmap = null
        }
        if (!isAttachedToWindow) {
            return
        }
        if (loadingHandler == null) {
            loadingHandler = LoadingHandler()
        }
        loadingHandler?.let {
            if (it.loadingView == null) {
                // Inflated into this view once; the handler then keeps references to the loading
                // view, its text and the activity's background image.
                LayoutInflater.from(context).inflate(R.layout.gaming_view_loading, this)
                it.loadingView = findViewById(R.id.gaming_view_loading)
                it.textView = findViewById(R.id.gaming_reconnect_text)
                it.loadingView?.background = null
                val activity = EnhanceUtils.getActivityFromView(this) as Activity?
                it.bgView = activity?.findViewById(R.id.gaming_loading_bg)
                it.bgView?.let { view ->
                    var id: Int
                    // Uses the mini_pad_bg drawable only when DevicesUtils.E() is true and that
                    // resource exists (id > 0); otherwise it falls back to mini_bg.
                    val resId = CGApp.getResources().getIdentifier("mini_pad_bg",
                            "drawable", activity!!.packageName)
                    val isSupport = DevicesUtils.E()
                    id = if (isSupport && resId > 0) resId else R.drawable.mini_bg
                    view.setImageResource(id)
                    // The same flag picks the config key for a remote background. When a URL is
                    // set, it is loaded over the local drawable, which serves as the placeholder.
                    val key = if (isSupport) "pad_background" else "background"
                    val url = GameConfigHolder.getRawValue("mini", key)
                    if (!TextUtils.isEmpty(url)) {
                        id = if (id == R.drawable.mini_bg) R.drawable.mini_bg else resId
                        ImageLoaderHolder.IMPL.load(view.context, view, url, id)
                    }
                }
            }
            // The first show uses the loading tip with the background. A hide event sets
            // inputLost, so every later show displays the input-lost text without the background.
            if (event.visible) {
                it.loadingView?.visibility = View.VISIBLE
                if (it.inputLost) {
                    it.bgView?.visibility = View.GONE
                    it.textView?.setText(R.string.gaming_input_lost)
                } else {
                    it.bgView?.visibility = View.VISIBLE
                    it.textView?.setText(R.string.gaming_game_loading_tip)
                }
            } else {
                it.inputLost = true
                it.loadingView?.visibility = View.GONE
                it.bgView?.visibility = View.GONE
            }
        }
    }

    /**
     * mini移动数据提示
     * @param data 移动数据提示标题、内容等
     * */
    @Subscribe("on_mini_mobile_network_remind_event")
    fun on(data: MobileNetworkTipView.ConfirmDialogData) {
        // Skipped when detached or when a dialog is already showing.
        if (!isAttachedToWindow) {
            return
        }
        if (dialog?.isShowing() == true) {
            return
        }
        if (mobileNetworkTipView == null) {
            mobileNetworkTipView = MobileNetworkTipView(this)
        }
        mobileNetworkTipView?.show(data)
    }

    @Subscribe("on_mobile_hang_out_event")
    fun on(event: MobileHangUpHandler.HangUpPanelEvent) {
        if (!isAttachedToWindow) {
            return
        }
        if (dialog?.isShowing() == true) {
            return
        }
        if (mobileHangUpHandler == null) {
            mobileHangUpHandler = MobileHangUpHandler(this)
        }
        mobileHangUpHandler?.let {
            if (it.settingsBinding.root.visibility == View.GONE) {
                it.listener = null
                it.fetchAndUpdate()
            }
        }
    }

    @Subscribe("net poor full speed download")
    fun on(event: AnimatedContainer.TimeItem) {
        // An empty text or a non-positive duration is ignored before the container is even
        // created.
        if (event.mContent.isNullOrEmpty() || event.duration <= 0L) {
            return
        }
        if (fullSpeedDownloadView == null) {
            fullSpeedDownloadView = AnimatedContainer()
        }
        fullSpeedDownloadView?.let {
            if (!isAttachedToWindow) {
                return
            }
            val text = event.mContent
            if (text.isNullOrEmpty()) {
                return
            }
            // The orientation is read only at the first inflation. A later rotation keeps the
            // layout that was inflated first.
            if (it.buttonLayout == null) {
                val config = context?.resources?.configuration
                val isPort = context != null
                        && context.resources != null && config != null
                        && config.orientation == Configuration.ORIENTATION_PORTRAIT
                val res = if (isPort) R.layout.gaming_notify_net_poor_full_speed_download_port else R.layout.gaming_notify_net_poor_full_speed_download
                val layout = LayoutInflater.from(context).inflate(res, this)
                it.buttonLayout = layout.findViewById(R.id.gaming_notify_net_poor_full_speed_download_layout)
                it.titleView = layout.findViewById(R.id.gaming_notify_net_poor_full_speed_download_text)
                it.confirmButton = layout.findViewById(R.id.gaming_notify_net_poor_full_speed_download_sure_btn)
                it.cancelButton = layout.findViewById(R.id.gaming_notify_net_poor_full_speed_download_cancel_btn)
                // The layout's margins are adjusted by a global-layout listener for display
                // cutouts.
                layout.viewTreeObserver.addOnGlobalLayoutListener(CutoutMarginListener(layout))
            }

            val visibleDur = 2000L
            // The view stays fully opaque for duration - 2000 ms (at least 0), then fades over 2000
            // ms. For example, 5000 gives 3000 ms opaque and a 2000 ms fade.
            val start = (event.duration - visibleDur).coerceAtLeast(0L)
            it.titleView?.text = text
            // Alpha is reset to 1 before each run, so a banner that is fading restarts fully
            // visible.
            it.buttonLayout!!.visibility = View.VISIBLE
            it.buttonLayout!!.alpha = 1f
            it.titleView!!.isFocusable = false
            it.titleView!!.isClickable = false
            // 整个view渐隐消失
            it.buttonLayout!!.animate().alpha(0f).setDuration(visibleDur).setStartDelay(start).setListener(HideAnimatorListener(it)).start()
            it.confirmButton!!.setOnClickListener(ConfirmClickListener.INSTANCE)
            it.cancelButton!!.setOnClickListener(CollapseClickListener(it))
        }
    }

    @Subscribe("on_net_poor")
    fun on(event: NetPoorHandler.RunnableHolder) {
        if (netPoorHandler == null) {
            netPoorHandler = NetPoorHandler(this)
        }
        netPoorHandler?.run {
            val request = rManager.getRuntimeRequest()
            if (request == null) {
                return
            }
            // auto decide quality
            val autoDecide = ReporterHolder.getApplication().getSharedPreferences("gaming_common", Context.MODE_PRIVATE)
                    .getBoolean("quality_auto", false)
            // Without auto quality, the first event only sets isNetPoor, and later events return
            // at once.
            if (!autoDecide) {
                if (isNetPoor) {
                    return
                }
                isNetPoor = true

            } else {
                // Steps down one level: bluray to high, high to middle, middle to low. Low and any
                // other value give null.
                val toQuality: String? = when (request.quality) {
                    "high" -> "middle"
                    "bluray" -> "high"
                    "middle" -> "low"
                    else -> null
                }
                // At the lowest quality the tip is shown once; hasShown blocks repeats until a
                // later step-down resets it.
                if (toQuality.isNullOrEmpty()) {
                    if (hasShown) {
                        return
                    }
                    hasShown = true
                    tipView.text = buildNetPoorText()
                    showAnimator.cancel()
                    showAnimator.start()
                } else {
                    hasShown = false
                    val fromQuality = request.quality
                    // isPaused is set before switchQuality, so events arriving during the switch
                    // are ignored until it is cleared. For example, high is switched to middle and
                    // reported as from high, to middle.
                    if (isPaused) {
                        return
                    }
                    tipView.text = buildNetPoorText().append(" ").append(getStringById(R.string.gaming_auto_reduce_quality))
                    showAnimator.cancel()
                    showAnimator.start()
                    isPaused = true
                    rManager.switchQuality(toQuality, QualityChangeCallback(this, request, toQuality, event))
                    ReporterHolder.getReporter().reportBehavior("auto_reduce_quality", hashMapOf("from" to fromQuality, "to" to toQuality))
                }
            }
        }
    }

    @Subscribe("net_status_change")
    fun on(event: NetStateEvent) {
        if (netStatView == null) {
            netStatView = NetStatView(context, this).also { it.attach(context) }
        }
        netStatView?.let {
            val visible = event.visible
            val root = it.rootView
            if (null != root) {
                root.visibility = if (visible) VISIBLE else GONE
                // Showing reattaches the view to the RTC reporter, and hiding removes it as a
                // listener so it stops receiving updates while hidden.
                if (visible) {
                    it.attach(root.context)
                } else {
                    val runtime = EnhanceUtils.getRuntime(root.context)
                    (runtime.getRtcReporter() as RtcReporterImpl).removeListener(it)
                }
            }
        }
    }

    @Subscribe("on_dialog_cancel")
    fun on(event: DialogEvents.DialogCancelEvent) {
        val queue = dialog
        if (queue != null) {
            val builder = event.builder
            if (null != queue.rootView) {
                queue.queue.remove(builder)
                val current = queue.current
                if (current != null && current == builder)
                    queue.dismiss()
            }
        }
    }

    @Subscribe("on_upload_event")
    fun on(event: UploadHandler.UploadEvent) {
        // Built with the runtime's post-upload callback on the first upload event.
        if (uploadHandler == null) {
            uploadHandler = UploadHandler(this, EnhanceUtils.getRuntime(context).getPostUploadCallback(), 0)
        }
        uploadHandler?.handleUploadEvent(event)
    }

    @Subscribe("on_user_idle_tip")
    fun on(config: UserIdleTipHandler.IdleTipConfig) {
        // Work happens only when attached and when either the tip is being disabled or no dialog
        // is showing. A disabled config hides the tip even while a dialog is up.
        val dialogShowing = dialog?.isShowing() == true
        val postDismiss = isAttachedToWindow && (!config.enabled || !dialogShowing)
        if (postDismiss) {
            if (userIdleTipHandler == null) {
                userIdleTipHandler = UserIdleTipHandler(this)
            }
            userIdleTipHandler?.let {
                it.binding.root.visibility = if (config.enabled) View.VISIBLE else View.GONE
                // A non-positive duration defaults to 300000 ms, which shows as 5 minutes.
                if (config.durationMillis <= 0) {
                    config.durationMillis = 300000L
                }
                var minutes = 5
                try {
                    // Milliseconds go to minutes and are rounded, for example 90000 gives 1.5 and
                    // then 2.
                    minutes = (config.durationMillis / 1000 / 60.0f).roundToInt()
                } catch (e: Exception) {
                    XLogHelper.errorStackFormat("UserIdleTipHandler", e, "round error")
                }
                val time = minutes.toString() + getStringById(R.string.time_unit_minute)
                if (config.enabled) {
                    it.binding.tvGamingUserIdleTip.text = getFormattedStringById(R.string.general_are_you_playing, time)
                    it.showAnimator.start()
                }
                // Goes through code 1002, which waits for the runtime to quit before showing the
                // idle-quit dialog.
                if (config.quitGame) {
                    handleQuitReason(1002, context, this)
                }
            }
        }
        // 注意如果config.onDismiss不为空， 但是没有执行到这个方法，不会回调onDismiss
        config.onDismiss?.invoke(postDismiss)
    }

    @Subscribe("on_close")
    fun on(data: CloseData) {
        if (!isAttachedToWindow) {
            return
        }
        if (dialog?.isShowing() == true) {
            XLogHelper.v("skipping close code:", data.code)
            return
        }
        reconnectHandler?.let {
            val layout = it.layout
            if (null != layout && layout.isAttachedToWindow && layout.visibility == VISIBLE) {
                XLogHelper.v("skipping close code:", data.code)
                return
            }
        }

        // Code 0 with an Activity context finishes the page directly, skipping handleQuitReason
        // and its report.
        if (data.code == 0 && context is Activity) {
            val context = context as Activity
            if (context.isFinishing) {
                return
            }
            EnhanceUtils.finishPage(context)
            return
        }
        handleQuitReason(data.code, context, this)
    }

    @Subscribe("on_lite_video_save_event")
    fun on(event: LiteVideoSaveEvent) {
        if (!isAttachedToWindow) {
            return
        }
        if (dialog?.isShowing() == true) {
            return
        }
        if (liteVideoTipsHandler == null) {
            liteVideoTipsHandler = LiteVideoTipsHandler(this)
        }
        liteVideoTipsHandler?.let {
            // When saving stops, the controller is hidden and the visible flag is cleared, so the
            // next save shows it again.
            if (!event.saving) {
                it.visible = false
                it.binding.controller.visibility = GONE
                return
            }
            val needShow = !it.visible
            if (needShow) {
                when (it.binding.controller.visibility) {
                    INVISIBLE -> it.binding.controller.visibility = VISIBLE
                    GONE -> it.binding.controller.visibility = VISIBLE
                    VISIBLE -> {
                        // do nothing
                    }
                }
            }
            it.visible = true
            // The progress text is updated on every saving event, whether or not the controller
            // was just shown.
            val progress = event.progress
            it.binding.contentText.text =
                    CGApp.getResources().getString(R.string.gaming_lite_video_save_progress, progress)
        }
    }

    @Subscribe("logic center toast in game")
    fun on(support: ResponseSupport1080) {
        if (TextUtils.isEmpty(support.msg) || support.durationMs <= 0) {
            return
        }
        if (support.isToastInGame() || support.isToastInApp()) {
            on(ToastEvents.ToastEvent(support.msg, support.durationMs))
        }
    }

    @Subscribe("logic toast in game")
    fun on(toast: ResponseToast) {
        if (TextUtils.isEmpty(toast.msg)) {
            return
        }
        if (!isAttachedToWindow) {
            return
        }
        if (toast.isToastInGame()) {
            EnhanceUtils.showToastText(toast.msg)
        }
    }

    @Subscribe("logic top toast in game")
    fun on(toast: ResponseTopToast) {
        if (TextUtils.isEmpty(toast.msg) || toast.durationMs <= 0) {
            return
        }

        if (toast.isToastInGame() || toast.isToastInApp()) {
            if (GameConfigHolder.isFreeGuidedPayToastOn() &&
                    toast.businessType == 4 &&
                    toast.businessExhaustedType == 1) {
                return
            } else if (GameConfigHolder.isVipTimeGuidedPayToastOn() &&
                    toast.businessType == 4 &&
                    toast.businessExhaustedType == 3) {
                return
            } else if (GameConfigHolder.isMemberGuidedPayToastOn() &&
                    toast.businessType == 3 &&
                    toast.businessExhaustedType == 2) {
                return
            }
            EventBusHolder.post(DialogConfig(toast.msg ?: "", toast.durationMs))
        }
    }

    @Subscribe("on_mini_download_game_event")
    fun on(event: MiniDownloadGameHandler.DownloadEvent) {
        if (!isAttachedToWindow) {
            return
        }
        if (dialog?.isShowing() == true) {
            return
        }
        if (miniDownloadGameHandler == null) {
            miniDownloadGameHandler = MiniDownloadGameHandler(this)
        }
        miniDownloadGameHandler?.show(event)
    }

    @Subscribe("on_error")
    fun on(event: ErrorData) {
        if (!isAttachedToWindow) {
            return
        }
        handleQuitReason(event.code, context, this)
    }

    @Subscribe("on_center_toast")
    fun on(event: ToastEvents.ToastEvent) {
        if (!isAttachedToWindow) {
            return
        }
        if (toastEvents == null) {
            toastEvents = ToastEvents()
        }
        toastEvents?.showMessage(event, this)
    }

    @Subscribe("on_change")
    fun on(event: ChangeEvent) {
        if (!isAttachedToWindow) {
            return
        }
        val activity = EnhanceUtils.getActivityFromView(this)
        activity?.let {
            PluginManager.getPlugin(PayService::class.java).launchPay(it, null, null, null, -1)
            if (event.finish) {
                EnhanceUtils.finishPage(it)
            }
        }
    }

    @Subscribe("on_quit_event")
    fun on(event: DialogEventBuilder) {
        if (!isAttachedToWindow) {
            return
        }
        if (dialog?.isShowing() == true) {
            return
        }
        if (dialog == null) {
            val view = LayoutInflater.from(context).inflate(R.layout.gaming_view_notify_quit, this)
            dialog = DialogEvents(view)
        }
        dialog?.show(event)
    }

    companion object {
        @JvmStatic
        fun finishActivitySafely(context: Context, view: View?) {
            val owner = context as Activity
            if (owner.isFinishing) {
                return
            }
            EnhanceUtils.finishPage(owner)
        }
    }
}
