/*
 * Shows the in-game image quality picker as a row of five tagged buttons (bluray, high, middle,
 * low, auto) and asks the game runtime to switch quality when one is clicked. One click listener
 * routes by tag. Auto goes through setAutoQuality. Bluray without the flow flag first asks for
 * user info and may end in a server check. The other tags go straight to requestQuality. Switch
 * results arrive through GatewaySocket.DataListener callbacks and are posted back to the view
 * before setQuality updates the selection. setQuality reads currentQuality and the companion flag
 * autoQualityVisible, and bus events reach this view only while it is attached.
 */
package com.netease.android.cloudgame.gaming.view.menu

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.UiThread
import com.netease.android.cloud.push.data.ResponseAutoQuality
import com.netease.android.cloudgame.commonui.view.IconButton
import com.netease.android.cloudgame.enhance.analysis.ReportLevel
import com.netease.android.cloudgame.enhance.analysis.ReporterImpl
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.gaming.view.notify.MiniDownloadGameHandler
import com.netease.android.cloudgame.gaming.ws.data.ResultData
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.export.data.UserInfoResponse
import com.netease.android.cloudgame.utils.getStringById
import com.netease.ncg.hex.AttractFlowHolder
import com.netease.ncg.hex.AutoQualityRequest
import com.netease.ncg.hex.CGService
import com.netease.ncg.hex.CommonSetting
import com.netease.ncg.hex.DefaultRuntime
import com.netease.ncg.hex.DialogEvents
import com.netease.ncg.hex.EnhanceUtils
import com.netease.ncg.hex.getRuntime
import com.netease.ncg.hex.GatewaySocket
import com.netease.ncg.hex.EventBusHolder2
import com.netease.ncg.hex.GameConfigHolder
import com.netease.ncg.hex.GameRuntime
import com.netease.ncg.hex.GameQualityRequest
import com.netease.ncg.hex.MenuView
import com.netease.ncg.hex.PaymentBallHandler
import com.netease.ncg.hex.PayService
import com.netease.ncg.hex.PluginManager
import com.netease.ncg.hex.ReporterHolder
import com.netease.ncg.hex.RowList
import com.netease.ncg.hex.Subscribe
import com.netease.ncg.hex.XLogHelper

/**
 * Custom view inflated from gaming_mobile_menu_layout_quality; the button fields stay null until
 * the init block finds them, and setQuality does nothing while any of them is null.
 */
open class MobileMenuQualityView(
    context: Context,
    attr: AttributeSet?
) : RowList(context, attr) {
    var highButton: IconButton? = null
    var lowButton: IconButton? = null
    var middleButton: IconButton? = null
    var blurayButton: IconButton? = null
    var autoButton: IconButton? = null
    var currentButton: IconButton? = null
    var isVip: Boolean = false
    var menuListener: MenuView? = null
    /**
     * The setter only stores a changed value; nothing else in this class reads orientation.
     */
    var orientation: Boolean = false
        set(value) {
            if (field == value) return

            field = value
        }

    /**
     * Holds the last value passed to setQuality, stored even when the buttons are not ready or the
     * value is empty.
     */
    var currentQuality: String? = null
    /**
     * Read-only alias that always returns currentQuality, not an earlier value.
     */
    val lastQuality: String?
        get() = currentQuality


    init {
        LayoutInflater.from(context).inflate(R.layout.gaming_mobile_menu_layout_quality, this)

        setChildSpacing(EnhanceUtils.dpToPx(8))

        // Resolved once here and captured by the click listener; setAutoQuality looks the runtime
        // up again on each call.
        val runtime = EnhanceUtils.getRuntime(context)

        // One listener serves all five buttons and dispatches on the String tag set below; a view
        // without a String tag only hides the menu.
        val listener = View.OnClickListener {
            if (it.tag is String) {
                val tag = it.tag as String

                // Auto reports its click and uses the success and failure toasts passed to
                // setAutoQuality instead of the ones in requestQuality.
                if ("auto" == tag) {
                    (ReporterHolder.getReporter() as ReporterImpl).reportAction("click_image_quality_auto")
                    setAutoQuality(Runnable {
                        EnhanceUtils.showToast(R.string.gaming_quality_success)
                    }, Runnable {
                        EnhanceUtils.showToast(R.string.gaming_quality_fail)
                    })
                } else if ("bluray" == tag && !AttractFlowHolder.isBluRayEnabled()) {
                    // The callback sets this only if a subscriber answers synchronously inside
                    // post; if no answer has come by the time post returns, the check below sends
                    // a direct switch request.
                    var answered = false
                    EventBusHolder2.bus.post(PaymentBallHandler.UserInfoSyncEvent(object : PaymentBallHandler.UserInfoCallback {
                        override fun onUserInfo(userInfo: UserInfoResponse?) {
                            answered = true
                            handleBlurayResponse(runtime, tag, userInfo)
                        }
                    }))

                    // Nobody answered the user info request, so switch directly
                    if (!answered) requestQuality(runtime, tag)

                    // The report carries is_vip and game_type only when runtime.detail exists;
                    // otherwise an empty map is sent.
                    val map: HashMap<String, Any> = HashMap()

                    if (runtime.detail != null) {
                        map.put("is_vip", isVip)
                        map.put("game_type", "mobile")
                    }

                    (ReporterHolder.getReporter() as ReporterImpl).reportActionWithExtra("quality_use_click", map)
                } else requestQuality(runtime, tag)
            }

            // The menu is hidden right away on every click, while switch results are handled later
            // through post.
            menuListener?.setMenuVisible(View.GONE)
        }

        blurayButton = findViewById(R.id.gaming_mobile_view_menu_check_bul_ray)
        blurayButton?.tag = "bluray"
        blurayButton?.setOnClickListener(listener)

        highButton = findViewById(R.id.gaming_mobile_view_menu_check_high)
        highButton?.tag = "high"
        highButton?.setOnClickListener(listener)

        middleButton = findViewById(R.id.gaming_mobile_view_menu_check_middle)
        middleButton?.tag = "middle"
        middleButton?.setOnClickListener(listener)

        lowButton = findViewById(R.id.gaming_mobile_view_menu_check_low)
        lowButton?.tag = "low"
        lowButton?.setOnClickListener(listener)

        autoButton = findViewById(R.id.gaming_mobile_view_menu_check_auto)
        autoButton?.tag = "auto"
        autoButton?.setOnClickListener(listener)

        // currentQuality is still null here, so this call only stores null and returns early
        // without touching the buttons.
        setQuality(currentQuality)
    }

    /**
     * A null response, or one with bluray set, switches at once. Otherwise a GameQualityRequest
     * for the current game code is enqueued, carrying this view, the runtime and the response.
     * When runtime.detail is null and bluray is unset, nothing is requested.
     */
    fun handleBlurayResponse(runtime: GameRuntime, quality: String, response: UserInfoResponse?) {
        if (response == null || response.bluray) {
            requestQuality(runtime, quality)
        } else if (runtime.detail != null) {
            val un1 = GameQualityRequest(this, CGService.buildApiUrl(
                    "/api/v2/games/%s", runtime.detail!!.gameCode), runtime, quality, response)

            SimpleHttp.RequestQueue.enqueue(un1)
        }
    }

    /**
     * vipUser selects between the download event and the payment plugin; showBluRayVipDialog
     * passes its support-time flag here. After the report, nothing happens if no Activity is found
     * from this view.
     */
    fun onPayClick(map: HashMap<String, Any>, vipUser: Boolean, view: View) {
        (ReporterHolder.getReporter() as ReporterImpl).reportUserV2(ReportLevel.NORMAL, "quality_click_pay", map)

        val activity = EnhanceUtils.getActivityFromView(this)

        if (activity != null) {
            // The first DownloadEvent carries a callback that posts a second DownloadEvent with
            // false and an empty callback.
            if (!vipUser) EventBusHolder2.bus.post(MiniDownloadGameHandler.DownloadEvent(true) {
                EventBusHolder2.bus.post(MiniDownloadGameHandler.DownloadEvent(false) {})
            }.apply {
                this.topText = getStringById(R.string.gaming_blu_ray_download_tips)
                this.quitText = getStringById(R.string.common_close_dialog)
            }) else PluginManager.getPlugin(PayService::class.java).launchPay(activity, null, null, null, -1)
        }
    }

    /**
     * Success requires two steps: a ResultData on the "bluray" subscription, then a successful
     * server request, then a ResultData for "auto". Any other outcome runs onFailure. Results are
     * handled through View.post on the UI thread.
     */
    fun setAutoQuality(onSuccess: Runnable?, onFailure: Runnable?) {

        // Fetched on each call; if it is null, the safe call at the end skips the switch and
        // neither callback runs.
        val runtime = EnhanceUtils.getRuntime(context)

        // First stage, the result of switching to bluray: only a ResultData moves on to the server
        // request, and any other payload runs onFailure.
        val listener = GatewaySocket.DataListener { data ->
            post {
                if (data is ResultData) {
                    AutoQualityRequest(this, CGService.buildApiUrl("/api/v2/users/@me/media-servers/user-control-request"))
                            .onSuccess {
                                // Last stage, the switch to auto: only here does a ResultData
                                // update the buttons and runtime.detail, and unlike requestQuality
                                // the saved setting is not written.
                                requestQualityWithCallback(runtime, "auto", GatewaySocket.DataListener {
                                    post {
                                        if (it is ResultData) {
                                            onSuccess?.run()

                                            setQuality("auto")
                                            runtime.detail?.quality = "auto"
                                        } else onFailure?.run()
                                    }
                                })
                            }
                            .onError { code, msg ->
                                XLogHelper.errorTagged("MobileMenuQualityView", "check auto quality fail: failCode = $code, failMessage = $msg")

                                onFailure?.run()
                            }.send()
                } else onFailure?.run()
            }
        }

        // The chain starts by switching to bluray, not auto.
        runtime?.switchQuality("bluray", listener)
    }

    /**
     * A null runtime returns without any toast.
     */
    fun requestQuality(runtime: GameRuntime?, quality: String) {
        if (runtime == null) return

        // The toast follows the result; button state, detail.quality and the saved setting record
        // quality only on success.
        runtime.switchQuality(quality) { data ->
            post {
                val success = data is ResultData

                EnhanceUtils.showToast(if (success) R.string.gaming_quality_success else R.string.gaming_quality_fail)

                if (success) {
                    setQuality(quality)

                    runtime.detail?.quality = quality

                    CommonSetting.saveQuality(quality)
                }
            }
        }
    }

    /**
     * Passes the raw listener through, so the caller handles threading; setAutoQuality wraps its
     * handler in post.
     */
    fun requestQualityWithCallback(runtime: GameRuntime?, quality: String, listener: GatewaySocket.DataListener) {
        if (runtime == null) return
        runtime.switchQuality(quality, listener)
    }

    /**
     * Reports quality_pay, then posts a two-button dialog to the bus. The support-time flag picks
     * the message and is forwarded to onPayClick as vipUser: true leads to the payment plugin,
     * false to the download event.
     */
    fun showBluRayVipDialog(runtime: GameRuntime) {
        val map: HashMap<String, Any> = HashMap()

        if (runtime.detail != null) map.put("game_type", "mobile")

        (ReporterHolder.getReporter() as ReporterImpl).reportUserV2(ReportLevel.NORMAL, "quality_pay", map)

        val despond = AttractFlowHolder.isSupportTimeEnabled()

        val b1 = DialogEvents.DialogEventBuilder()
        b1.message = context.getString(if (despond) R.string.gaming_enjoy_blu_ray_need_vip else R.string.gaming_enjoy_blu_ray_need_download)
        b1.okText = "立即切换"
        b1.okListener = View.OnClickListener { onPayClick(map, despond, it) }
        b1.cancelText = "暂不"
        b1.cancelListener = View.OnClickListener { reportCloseClick(map, it) }
        EventBusHolder2.bus.post(b1)
    }

    @UiThread
    fun setQuality(x: String?) {
        currentQuality = x

        // The selection only changes when all five buttons exist and x is non-empty; for example,
        // setQuality("") stores the empty string but leaves every button as it was.
        val ready = blurayButton != null && highButton != null && middleButton != null && lowButton != null && autoButton != null && !TextUtils.isEmpty(x)

        if (!ready) return

        // Visibility comes from the shared companion flag, so each quality update also reapplies
        // the last onAutoQualityShow decision.
        autoButton?.visibility = if (autoQualityVisible) View.VISIBLE else View.GONE

        // Exact string comparison selects at most one button per call.
        autoButton?.isSelected = "auto" == x
        blurayButton?.isSelected = "bluray" == x
        highButton?.isSelected = "high" == x
        middleButton?.isSelected = "middle" == x
        lowButton?.isSelected = "low" == x

        // Drawables are cleared on the old button before the new one is picked. An unknown value
        // such as "ultra" hits the else branch and returns from setQuality, so currentButton still
        // points at the old button, now without drawables.
        currentButton?.setCompoundDrawables(null, null, null, null)
        currentButton = x?.let {
            when (it) {
                "auto" -> {
                    autoButton
                }

                "bluray" -> {
                    blurayButton
                }

                "high" -> {
                    highButton
                }

                "middle" -> {
                    middleButton
                }

                "low" -> {
                    lowButton
                }

                else -> return
            }

        }
    }

    /**
     * Bus handler for auto_quality_show_event; the payload is not read. Auto shows only when the
     * runtime is a DefaultRuntime and the game config enables auto image quality, and the decision
     * is also stored for later setQuality calls.
     */
    @Subscribe("auto_quality_show_event")
    fun onAutoQualityShow(quality: ResponseAutoQuality) {
        // Returns early if the auto button was not found.
        if (context == null || autoButton == null) return

        val baseRuntime = EnhanceUtils.getRuntime(context)

        if (baseRuntime is DefaultRuntime && GameConfigHolder.isAutoImageQuality()) {
            autoQualityVisible = true
            autoButton?.visibility = View.VISIBLE
        } else {
            autoQualityVisible = false
            autoButton?.visibility = View.GONE
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBusHolder2.bus.register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBusHolder2.bus.unregister(this)
    }

    fun setHandle(handle: MenuView?) {
        menuListener = handle
    }

    fun setIsVip(y: Boolean) {
        isVip = y
    }

    companion object {
        /**
         * Lives in the companion, so every instance of this view shares it rather than each menu
         * keeping its own.
         */
        var autoQualityVisible: Boolean = false

        @JvmStatic
        fun reportCloseClick(map: HashMap<String, Any>, view: View) {
            (ReporterHolder.getReporter() as ReporterImpl).reportUserV2(ReportLevel.NORMAL, "quality_click_close", map)
        }

        /**
         * Ignores response and only shows the VIP dialog.
         */
        @JvmStatic
        fun showVipDialogFor(view: MobileMenuQualityView, runtime: GameRuntime, response: UserInfoResponse?) {
            view.showBluRayVipDialog(runtime)
        }

        @JvmStatic
        fun requestQualityFor(view: MobileMenuQualityView, runtime: GameRuntime?, quality: String) {
            view.requestQuality(runtime, quality)
        }
    }

    class AutoQualityEvent(@JvmField val auto: Runnable?, @JvmField val quality: Runnable?)
}
