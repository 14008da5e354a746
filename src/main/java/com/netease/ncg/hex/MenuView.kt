/*
 * Runs the in-game menu over a FrameLayout: it shows and hides the menu panel, slides it in with a
 * ValueAnimator, swaps it for a floating ball through ballHandler, and builds the quit
 * confirmation dialog. Most handlers defer to hmenuController and return early or skip their work
 * while it is null, so it must be assigned before those events matter. Methods marked
 * @EventSubscriber take push messages, lifecycle changes and settings and write them into that
 * controller and into the shared hstate, hqualityView, hwelfareView and hwebView fields. Showing
 * and hiding in this class goes through setMenuVisible, which posts MenuVisibleEvent each time.
 */
package com.netease.ncg.hex

import android.animation.ValueAnimator
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.netease.android.cloud.push.data.ResponseChangeDownloadBandwidth
import com.netease.android.cloud.push.data.ResponseGamesPlayingStatus
import com.netease.android.cloud.push.data.ResponseMicroExitGame
import com.netease.android.cloud.push.data.ResponsePlayingPopupTime
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.enhance.analysis.ReporterImpl
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.gaming.core.IRtcReporter
import com.netease.android.cloudgame.gaming.download.AbstractDownloader
import com.netease.android.cloudgame.gaming.net.CommonSettingResponse
import com.netease.android.cloudgame.gaming.view.menu.BallView
import com.netease.android.cloudgame.gaming.view.menu.MobileMenuQualityView
import com.netease.android.cloudgame.lifecycle.LifecycleEvent
import com.netease.android.cloudgame.plugin.export.data.TrialGameRemainResp
import com.netease.android.cloudgame.plugin.export.data.UserInfoResponse
import com.netease.android.cloudgame.plugin.export.interfaces.DownloadSpaceType
import com.netease.android.cloudgame.plugin.export.interfaces.PatchUtil
import com.netease.android.cloudgame.utils.MiniUtils
import com.netease.android.cloudgame.utils.getActivityFromContext
import com.netease.android.cloudgame.utils.setGone
import com.netease.android.cloudgame.utils.setVisible
import com.netease.android.cloudgame.web.NWebView
import kotlin.math.min

/**
 * Takes the container that both the menu and the ball are placed in; the context parameter is used
 * only at construction to look up the runtime.
 */
open class MenuView(@JvmField val container: FrameLayout, context: Context) {

    /**
     * Must be assigned before on(UserInfoResponse) runs, since that handler writes userInfo into
     * it before any null check and a lateinit read before assignment throws.
     */
    lateinit var hstate: MenuState

    /**
     * Picks how updateMenuPosition moves the menu: 1 slides it by translationX, and any other
     * value moves it by its left margin.
     */
    @JvmField var menuMode = 0
    /**
     * setMenuVisible toggles this view's visibility, and setFloatingVisible attaches the ball only
     * while this is null or not visible.
     */
    @JvmField var menuView: View? = null
    @JvmField var closeView: View? = null

    /**
     * One handler for the menu's lifetime; attachTo is called on it each time the ball is shown or
     * its state is updated.
     */
    @JvmField val ballHandler = BallView.FloatingHandler()

    /**
     * Set by the stop event and cleared by the resume event; while it is true, back presses open
     * no quit dialog.
     */
    @JvmField var backgrounded = false
    /**
     * Read from the runtime once in init and may be null, in which case the welfare view is never
     * added to or removed from it as a listener.
     */
    @JvmField val rtcReporter: IRtcReporter?
    @JvmField val gameController: GameSession

    /**
     * Receives auto-quality events when set; those events are dropped while it is null.
     */
    @JvmField var hqualityView: MobileMenuQualityView? = null
    /**
     * Read for its unread marker, content panel and user info; every use here is skipped while it
     * is null.
     */
    @JvmField var hwelfareView: MobileMenuCategory? = null
    /**
     * Created by the first valid popup-time push, added to the container once, and reused by later
     * pushes.
     */
    @JvmField var hwebView: NWebView? = null // 弹窗

    /**
     * Assigning it enables the download, fps, settings and quit-dialog logic below, most of which
     * returns at once while it is null.
     */
    @JvmField var hmenuController: MobileMenuController? = null

    /**
     * rtcReporter is read from the runtime on the next line, so the runtime must be resolved
     * first.
     */
    init {
        gameController = EnhanceUtils.getRuntime(context)
        rtcReporter = gameController.rtcReporter()
    }

    class ResolutionEvent


    /**
     * Events with no data; the type alone selects the subscriber that handles them.
     */
    class LoadHtmlEvent
    class UserLeaveEvent
    class BackPressEvent
    /**
     * Both flags are passed unchanged to the controller by on(SocketConnectedEvent).
     */
    class SocketConnectedEvent(@JvmField val connected: Boolean, @JvmField val reconnect: Boolean)
    class MenuVisibleEvent(@JvmField val visible: Boolean)


    /**
     * Chooses one of four quit prompts from the download state and shows it unless the activity is
     * in picture-in-picture mode. The defaults give a plain quit confirmation whose first button
     * goes to onMenuBackClick; the nested functions overwrite the texts and listeners for the
     * downloading, install and open-local cases. Example: with state 4 and every gate below
     * passing, showInstallPrompt sets the texts but leaves confirmMsg empty, so the builder dialog
     * is used.
     */
    open fun showQuitDialog() {
        val menuController = hmenuController ?: return
        /**
         * Stays empty unless the downloading prompt is chosen; whether it is empty decides which
         * dialog is built at the end.
         */
        var confirmMsg = ""
        var confirmText = CGApp.getResources().getString(R.string.gaming_quit_title_dc)
        /**
         * negative holds the text for the dialog's positive button and positive the text for its
         * negative button; the builder calls below map them that way.
         */
        var negative = CGApp.getResources().getString(R.string.common_ok)
        var positive = CGApp.getResources().getString(R.string.common_cancel)
        var listener: View.OnClickListener = View.OnClickListener { v: View ->
            menuController.onMenuBackClick(
                v
            )
        }
        /**
         * Null in the default prompt; only the three prompt variants give the second button a
         * handler.
         */
        var negativeListener: View.OnClickListener? = null
        val hasSpace = menuController.space != DownloadSpaceType.YMJH_NO_SPACE
        /**
         * When this config flag is set, none of the download prompts is chosen and the plain quit
         * dialog is shown.
         */
        val quitManualDownload = GameConfigHolder.getBoolean("mini", "manual_download", false)

        /**
         * The only variant that sets a title message, which sends it to the DialogFactory confirm
         * dialog instead of the builder.
         */
        fun showDownloadingPrompt() {
            (ReporterHolder.getReporter() as ReporterImpl).reportActionWithExtra("mini_exit_confirm_download", null)
            confirmMsg = CGApp.getResources().getString(R.string.gaming_download_game_is_downloading)
            // The percent is capped at 99, so a downloadPercent of 100 is shown as 99%.
            confirmText = CGApp.getResources().getString(R.string.gaming_download_quit_may_stop_download_progress) +
                    min(menuController.downloadPercent, 99) +
                    "%"
            negative = CGApp.getResources().getString(R.string.common_cancel)
            positive = CGApp.getResources().getString(R.string.gaming_quit)
            // The first button calls a static controller method, while the second goes to this
            // controller instance.
            listener = View.OnClickListener { v: View ->
                MobileMenuController.onExitConfirmDownloadFirst(v)
            }
            negativeListener = View.OnClickListener { v: View ->
                menuController.onExitConfirmDownloadSecond(v)
            }
        }

        fun showInstallPrompt() {
            (ReporterHolder.getReporter() as ReporterImpl).reportActionWithExtra("mini_exit_confirm_install", null)
            // The attract-flow switch chooses between two install texts.
            confirmText = CGApp.getResources().getString(
                if (AppEnv.isAttractFlowEnabled()) {
                    R.string.gaming_download_done_prompt_attract_flow
                } else {
                    R.string.gaming_download_install_prompt
                }
            )
            negative = CGApp.getResources().getString(R.string.gaming_download_install_now)
            positive = CGApp.getResources().getString(R.string.common_quit_game)
            listener = View.OnClickListener { v: View ->
                menuController.onExitConfirmInstallFirst(
                    v
                )
            }
            negativeListener = View.OnClickListener { v: View ->
                menuController.onExitConfirmInstallSecond(
                    v
                )
            }
        }

        fun showOpenLocalPrompt() {
            // The configured open_dl_text is used only when attract flow is on and that text is
            // non-empty; otherwise the built-in string is used.
            confirmText = if (AppEnv.isAttractFlowEnabled() && !TextUtils.isEmpty(GameConfigHolder.getStringOrDefault("mini",
                                                                                "open_dl_text", ""))
            ) GameConfigHolder.getStringOrDefault("mini", "open_dl_text", "")!! else {
                CGApp.getResources().getString(R.string.gaming_download_open_local_game_prompt)
            }
            (ReporterHolder.getReporter() as ReporterImpl).reportActionWithExtra("mini_exit_confirm_open_local", null)
            negative = CGApp.getResources().getString(R.string.common_ok)
            positive = CGApp.getResources().getString(R.string.common_cancel)
            listener = View.OnClickListener { v: View ->
                menuController.onExitConfirmOpenLocalFirst(
                    v
                )
            }
            negativeListener = View.OnClickListener { v: View ->
                menuController.onExitConfirmOpenLocalSecond(
                    v
                )
            }
        }
        /**
         * Prompts are considered only when manual download is off and no merge install is in
         * progress, and then either the state is not 1, or for state 1 the prompt is not skipped,
         * there is space, device performance is allowed and Wi-Fi is connected. Example: state 1
         * while on mobile data fails the Wi-Fi check, so the default quit dialog appears.
         */
        if (!quitManualDownload && !(VersionUtil.isMergeInstallEnabled() && VersionUtil.installing) &&
                (menuController.menuState.state.toInt() != 1 ||
                        !menuController.skipPrompt &&
                        hasSpace &&
                        PatchUtil.isDevicePerformanceAllowed() &&
                        NetworkHelper.isWifiConnected())
        ) {
            // States 1 to 3 share the downloading prompt, 4 gives the install prompt, and 6 gives
            // the open-local prompt only if the attract package is installed; any other state
            // keeps the defaults.
            val status = menuController.menuState.state.toInt()
            if (status == 3 || status == 2 || status == 1) {
                showDownloadingPrompt()
            } else if (status == 4) {
                showInstallPrompt()
            } else if (status == 6 &&
                    MiniUtils.isAppInstalled(menuController.contentContainer.context, MiniUtils.getAttractPkgName())) {
                showOpenLocalPrompt()
            }
        }

        /**
         * Without an activity from the controller's context no dialog is shown.
         */
        val activity = EnhanceUtils.getActivity(menuController.contentContainer.context) ?: return
        /**
         * isInPictureInPictureMode needs API 26; below that the dialog is always shown, and on
         * newer devices it is suppressed while in picture-in-picture.
         */
        if (Build.VERSION.SDK_INT < 26 || !activity.isInPictureInPictureMode) {
            if (confirmMsg.isEmpty()) {
                // Used for the default, install and open-local prompts, none of which sets a title
                // message.
                val confirmDlgBuilder = AlertDialogBuilder(activity)
                confirmDlgBuilder.message = confirmText
                confirmDlgBuilder.positiveText = negative
                confirmDlgBuilder.positiveListener = listener
                confirmDlgBuilder.textColor = Color.WHITE
                confirmDlgBuilder.negativeText = positive
                confirmDlgBuilder.negativeListener = negativeListener
                confirmDlgBuilder.create()
                confirmDlgBuilder.show()
            } else {
                // Reached only by the downloading prompt.
                DialogFactory.getInstance()
                    .createConfirmDialog(activity, confirmMsg, confirmText, negative, positive, listener, negativeListener)
                    .show()
            }
        }
    }

    /**
     * Mutable flags for the menu; the controller's menuState.state is read as an Int by the quit,
     * user-info and full-speed handlers, and applySettings stores the network-display setting in
     * isFullScreen. The response parameter is not stored.
     */
    class MenuState(
            @JvmField var state: Byte, // 即menuStatus
            @JvmField var isFullScreen: Boolean,
            @JvmField var quality: Boolean,
            @JvmField var hasQuality: Boolean,
            @JvmField var is30fps: Boolean,
            @JvmField var showBall: Boolean,
            @JvmField var playingSeconds: Int,
            response: UserInfoResponse?
    ) {
        // starts empty; filled in when the user info arrives
        @JvmField var userInfo: UserInfoResponse? = null
        // the menu tab shown: 0 operation, 1 multi box, 2 welfare; the menu's rebuild reads it as playingSeconds
        var selectedMode: Int
            get() = playingSeconds
            set(value) {
                // selectedMode has no field of its own, so writing it overwrites playingSeconds.
                playingSeconds = value
            }
    }

    /**
     * Showing attaches the ball only while the menu is absent or not visible, so it is not added
     * on top of an open menu; hiding always calls ballHandler.hide.
     */
    fun setFloatingVisible(visible: Boolean) {
        if (visible) {
            if (menuView == null || menuView!!.visibility != View.VISIBLE) {
                ballHandler.attachTo(container)
            }
        } else {
            ballHandler.hide()
        }
    }

    /** Whether the menu's view is attached to the window (its buses registered). */
    @JvmField var attached = false

    /**
     * Only stores the flag; no other member of this class reads it.
     */
    fun setAttached(attached: Boolean) {
        this.attached = attached
    }

    /** The game page reports user activity (its uptime mark); the menu keeps no idle state of its own. */
    open fun onHostCallback(value: Any?) {
    }

    /** A tap on the menu's background, outside its panels, closes it. */
    fun onMenuClick(v: View) = setMenuVisible(View.GONE)

    /**
     * The route by which this class shows and hides the menu. Showing reports the open, refreshes
     * the download button's layout when the install prompt is skipped, starts the slide-in, adds
     * the welfare view as an rtc listener and runs the welfare panel's action. Hiding removes that
     * listener, calls onMenuHidden on the runtime and reattaches the ball. Both directions post
     * MenuVisibleEvent.
     */
    fun setMenuVisible(visibility: Int) {
        // A null menuView skips only this change; the reporting, events and ball updates still
        // run.
        menuView?.visibility = visibility
        if (visibility == View.VISIBLE) {
            (ReporterHolder.getReporter() as ReporterImpl).reportActionWithExtra("mini_menu", null)
            // Auto quality is reported only for the default runtime, and only on a first game.
            if (gameController is DefaultRuntime) {
                if (GameConfigHolder.isAutoImageQuality() &&
                        LocalPrefs.isFirstGame
                ) {
                    (ReporterHolder.getReporter() as ReporterImpl).reportAction("menu_image_quality_auto")
                }
            }
            val menuController = hmenuController
            if (menuController != null && menuController.skipInstallPrompt) {
                menuController.downloadButton?.requestLayout()
            }
            // Animates from 0 to the container width over 500 ms; updateMenuPosition places the
            // menu at value minus width, so it moves from fully off the left edge to its resting
            // place. Example: width 1080 starts at -1080 and ends at 0.
            ValueAnimator.ofFloat(0f, container.width.toFloat()).apply {
                duration = 500
                interpolator = LinearInterpolator()
                addListener(MenuAnimatorListener(this@MenuView))
                addUpdateListener(this@MenuView::updateMenuPosition)
            }.start()

        }
        if (visibility == View.VISIBLE) {
            if (rtcReporter != null)
                (rtcReporter as RtcReporterImpl).addListener(hwelfareView)
            (EventBusHolder.bus as MessageBusImpl).post(MenuVisibleEvent(true))
            // Runs the current content's action only when it implements Action; if that content is
            // the welfare panel, the red marker and unread gifts are cleared and the ball's forced
            // tag is turned off before the action runs.
            hwelfareView?.let { col ->
                (col.getContentView() as? Action)?.let { bindLike ->
                    // 点击“福利”时，取消标红
                    if (bindLike === col.welfarePanel) {
                        if (col.welfareRed != null) col.welfareRed?.setGone()
                        if (col.welfarePanel is GiftWelfareView)
                            (col.welfarePanel as GiftWelfareView).markGiftsRead()
                        ballHandler.setForceTag(false)
                    }
                    bindLike.execute()
                }
            }
        } else {
            if (gameController != null) {
                if (rtcReporter != null)
                    (rtcReporter as RtcReporterImpl).removeListener(hwelfareView)
                // Lets the runtime react to the menu closing.
                gameController.onMenuHidden()
            }
            (EventBusHolder.bus as MessageBusImpl).post(MenuVisibleEvent(false))
        }

        // update ball state
        if (visibility != View.VISIBLE)
            // On hide the ball is reattached without refreshing its tag; only passing true
            // recomputes the tag from the installed state.
            updateBallState(false)
    }

    // slides the menu in while the animator runs
    open fun updateMenuPosition(animator: ValueAnimator) {
        // Values that are not Float and views not attached to a window are ignored, so a frame
        // that arrives after detaching does nothing.
        val current = animator.animatedValue
        if (current !is Float) {
            return
        }
        val offset = current.toInt()
        val view = menuView ?: return
        if (!ViewCompat.isAttachedToWindow(view)) {
            return
        }
        // Mode 1 moves the view by translation; other modes rewrite the margins and reassign
        // layoutParams, which requests a new layout on every frame.
        if (menuMode == 1) {
            view.translationX = (offset - container.width).toFloat()
        } else {
            val lp = view.layoutParams as ViewGroup.MarginLayoutParams
            // The top margin is pinned to 0 so only the horizontal position changes.
            lp.topMargin = 0
            lp.leftMargin = offset - container.width
            view.layoutParams = lp
        }
    }

    /**
     * Always attaches the ball first; with show true, the tag is active only while the attract
     * package is not installed, and the ball is then refreshed. Example: with the package
     * installed, tagActive becomes false.
     */
    fun updateBallState(show: Boolean) {
        ballHandler.attachTo(container)
        if (show) {
            val isInstalled = MiniUtils.isAppInstalled(container.context, MiniUtils.getAttractPkgName())
            ballHandler.ballView?.let {
                it.tagActive = !isInstalled
                it.refreshLayout(false)
            }
        }
    }


    /**
     * Copies server settings into the controller: the network switch, kept in
     * menuState.isFullScreen, the mouse sensitivity and a 30 fps lock flag. It then resumes a
     * saved lite video if one needs resuming, and returns at once when there is no controller.
     */
    fun applySettings(response: CommonSettingResponse) {
        val menuController = hmenuController ?: return
        menuController.menuState.isFullScreen = response.showNetwork
        val showNetwork = menuController.menuState.isFullScreen
        menuController.netStatSwitch?.setChecked(showNetwork)
        menuController.netStatImageSwitch?.setIsOn(response.showNetwork)

        // Only an enabled setting posts NetStateEvent; a disabled one posts nothing.
        if (response.showNetwork) {
            (EventBusHolder.bus as MessageBusImpl).post(NetStateEvent(true))
        }

        MouseSettings.sensitivity = response.getMouseSensitivity()

        val game = response.game
        if (game != null) {
            // serverLock30 keeps its earlier value when the response has no game;
            // on(SocketConnectedEvent) treats a null value as settings not yet loaded.
            menuController.serverLock30 = (game.fps == 30)
        }
        // A saved record of an unfinished lite video is read from config; a null result skips the
        // resume.
        JsonUtils.fromJson(GameConfigHolder.getStringOrDefault("mini_store", "lite_video_unfinished", ""), UnfinishedLiteVideo::class.java)?.let {
            if (it.needResume()) {
                // The record is set to start on its own and not be paused before it is handed to
                // the downloader.
                it.autoStart = true
                it.paused = false
                XLogHelper.infoTagged("MobileMenuOperate", "liteVideo: $it")
                // Resumes only when the runtime has both a downloader and a download config.
                if (menuController.runtime.downloader() != null && menuController.runtime.downloadConfig() != null) {
                    (menuController.runtime.downloader() as AbstractDownloader<*>).downloadLiteVideo(menuController.contentContainer.context, it)
                }
            }
        }
    }

    /**
     * Applies a pushed bandwidth rate only when it is positive and differs from the stored one;
     * for example, a new rate of 0, or one equal to the old rate, is logged and ignored. After
     * storing it, full-speed download is reapplied with the controller's userStarted flag.
     */
    @EventSubscriber("on_change_download_bandwidth")
    internal open fun on(response: ResponseChangeDownloadBandwidth) {
        val newRate = response.adjustDownloadBandwidthRate
        val oldRate = DownloadSpeedStore.rate
        XLogHelper.infoFormat("MobileMenuHandler", "change download bandwidth rate, new rate:%d, old rate:%d", newRate, oldRate)
        if (newRate > 0 && newRate != oldRate) {
            DownloadSpeedStore.rate = newRate
            val menuController = hmenuController
            if (menuController != null)
                menuController.downloadManager.setFullSpeedDownload(menuController.userStarted)
        }
    }

    /**
     * Decides from the runtime encoder name whether fps must be locked to 30. The comma-separated
     * lock_30fps config lists substrings, and any one found in the encoder sets lockAnyway; for
     * example, config "a,b" with encoder "xb1" matches on b.
     */
    @EventSubscriber("op_games_playing")
    open fun on(response: ResponseGamesPlayingStatus) {
        val runtimeEncoder = response.runtimeEncoder
        // A null or empty encoder returns before the controller is touched, so lockAnyway keeps
        // its earlier value.
        if (runtimeEncoder.isNullOrEmpty()) {
            XLogHelper.infoTagged("MobileMenuHandler", "op_games_playing, empty encoder")
            return
        }

        XLogHelper.infoTagged("MobileMenuHandler", "op_games_playing, do check, runtime decoder: $runtimeEncoder")
        hmenuController?.let { menuController ->
            var lock30 = false
            val config = GameConfigHolder.getStringOrDefault("mini", "lock_30fps", "")!!
            if (config.isNotEmpty()) {
                for (c in config.split(",")) {
                    if (runtimeEncoder.contains(c)) {
                        lock30 = true
                        break
                    }
                }
            }

            menuController.lockAnyway = lock30
            XLogHelper.infoTagged("MobileMenuOperate", "handleFpsForRuntime , runtimeLock30Fps: " + menuController.lockAnyway + ", hasLock30Fps: " + menuController.hasLock30Fps)

            // fpsHandling is set before the check; handleFps runs here only if fpsHandled is
            // already true, and it combines the earlier hasLock30Fps with this result.
            menuController.fpsHandling = true
            if (menuController.fpsHandled) {
                menuController.handleFps(menuController.hasLock30Fps || menuController.lockAnyway, menuController.lockAnyway)
            }
        }
    }

    /**
     * Only logs the push payload, under two tags.
     */
    @EventSubscriber("on push message")
    open fun on(responseMicroExitGame: ResponseMicroExitGame) {
        XLogHelper.infoTagged("MobileMenuHandler", responseMicroExitGame.jsonString)
        XLogHelper.infoTagged("CoopStageUtil", "handleMicroExitGame ${responseMicroExitGame.jsonString}")
    }

    @EventSubscriber("on_push_message")
    open fun on(data: ResponsePlayingPopupTime) {
        // Invalid popup data is dropped before any web view is created.
        if (data.isInValidData()) return

        // The popup web view is built once, with a transparent background and a hardware layer, is
        // marked as an overlay and is added to the container.
        if (hwebView == null) {
            hwebView = NWebView(container.context, null)
            val holder = hwebView!!.get()
            holder.webView.setBackgroundColor(Color.TRANSPARENT)
            holder.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            holder.isOverlay = true
            container.addView(hwebView)
        }
        // The URL gets uid, platform 2 and a millisecond timestamp t, so each load has a distinct
        // URL. Any parse or load exception is logged and the popup is not loaded.
        try {
            val builder = Uri.parse(data.url).buildUpon()
            builder.appendQueryParameter("uid", PluginManager.getPlugin(UserInfoManager::class.java).getCurrentUserId())
            builder.appendQueryParameter("platform", "2")
            builder.appendQueryParameter("t", System.currentTimeMillis().toString())
            hwebView!!.get().loadUrl(builder.toString())
            // Brought to the front so it draws above the container's other children, such as the
            // menu and the ball.
            hwebView!!.bringToFront()
        } catch (e: Exception) {
            XLogHelper.throwableStack(e)
        }
    }

    @EventSubscriber("mobile_restart")
    open fun on(e: RuntimeEvents.RestartEvent) {
        hmenuController?.handleRestart(e.data)
    }

    /**
     * When unread welfare exists, posts a dialog config whose action hides the ball, opens the
     * menu and calls onWelfareClick on the welfare view. The red marker is then shown and the
     * ball's tag forced on whether or not anything is unread.
     */
    @EventSubscriber("on_welfare_unread")
    open fun on(e: WelfareNotification) {

        if (e.hasUnread && container.context != null) {
            (EventBusHolder.bus as MessageBusImpl).post(
                    DialogConfig(
                            container.context.resources.getString(R.string.general_view_user_quick_mode_has_un_acquire_gift),
                            3000,
                            container.context.resources.getString(R.string.general_view_welfare_click_watch),
                            true,
                            3,
                            null,
                            { ballHandler.hide()
                                setMenuVisible(View.VISIBLE)
                                hwelfareView?.onWelfareClick() },
                            null
                    ))
        }

        hwelfareView?.welfareRed?.setVisible()
        // 展示福利大厅小红点
        ballHandler.setForceTag(true)
    }

    /**
     * A successful acquisition closes the menu through the usual hide path.
     */
    @EventSubscriber("on_welfare_acquire_success")
    open fun on(processor: WelfareAcquiredEvent) {
        setMenuVisible(View.GONE)
    }

    @EventSubscriber("on_trial_remain")
    fun on(resp: TrialGameRemainResp) {
    }

    /**
     * Stores the user info in hstate and in the welfare view, and may schedule a single download
     * tip. This needs attract flow off, download_office_switch on, download not disabled, a
     * positive download_delay, a device not judged low-performance, a playing record, a state
     * other than 4 or 6, and tips_shown unset. The controller's visibility is refreshed at the end
     * whenever a controller exists.
     */
    @EventSubscriber("on_user_info")
    fun on(response: UserInfoResponse?) {
        hstate.userInfo = response
        hwelfareView?.updateUserInfo(response)
        val menuController = hmenuController ?: return
        if (!AppEnv.isAttractFlowEnabled()) {
            val isDelaySwitchOpen = GameConfigHolder.getBoolean("mini", "download_office_switch", false) &&
                    menuController.space != DownloadSpaceType.DISABLE_DOWNLOAD
            val delay = GameConfigHolder.getIntOrDefault("mini", "download_delay", 0)
            if (isDelaySwitchOpen &&
                    delay > 0 &&
                    !LowPerformanceJudge.isLowPerformance(menuController.contentContainer.context) &&
                    response != null &&
                    response.GamePlaying != null) {
                val status = menuController.menuState.state.toInt()
                if (status != 4 &&
                        status != 6 &&
                        !EnhanceUtils.getPrefs().getBoolean("tips_shown", false)) {

                    val gamePlaying = response.GamePlaying
                    // Adds the seconds since the record was received; elapsedRealtime is in ms,
                    // hence the division by 1000. Example: delay 600, playedSeconds 400, received
                    // 50 s ago gives playedTime 450 and a tip in 150 s.
                    val playedTime = gamePlaying.playedSeconds +
                            (SystemClock.elapsedRealtime() - gamePlaying.receivedAt) / 1000
                    val delayTime = delay - playedTime
                    XLogHelper.infoTagged("MobileMenuOperate", """config delay:$delay playingTime:$playedTime delay:$delayTime""")
                    // No tip is scheduled once the delay has already passed.
                    if (delayTime > 0) {
                        // A pending tip is removed before it is reposted, so repeated user-info
                        // events leave one scheduled task; the Runnable is created once and
                        // reused.
                        if (menuController.pendingTask != null) CGApp.getMainHandler().removeCallbacks(menuController.pendingTask!!)
                        if (menuController.pendingTask == null) menuController.pendingTask = Runnable {
                            menuController.showDownloadTip()
                        }
                        CGApp.getMainHandler().postDelayed(menuController.pendingTask!!, delayTime * 1000)
                    }
                }
            }
        }

        menuController.updateVisibility()
    }

    @EventSubscriber("on_load_html")
    open fun on(e: LoadHtmlEvent) {
        throw NullPointerException()
    }

    @EventSubscriber("on_user_leave_event")
    open fun on(e: UserLeaveEvent) {
    }

    /**
     * Uses the cached 30 fps lock when settings already supplied it; otherwise it loads the
     * settings first and passes them, with the connection flags, to the controller in the
     * callback.
     */
    @EventSubscriber("on_socket_connected")
    open fun on(e: SocketConnectedEvent) {
        val menuController = hmenuController ?: return
        val connected = e.connected
        val reconnect = e.reconnect
        val serverLock30 = menuController.serverLock30
        if (serverLock30 != null) {
            menuController.onSocketConnected(connected, serverLock30, reconnect)
        } else {
            menuController.runtime.getSettingLoader().loadSetting(menuController.runtime) {
                menuController.onCommonSettingLoaded(connected, reconnect, it)
            }
        }
    }

    /**
     * The cancel and close buttons both just hide the menu.
     */
    open fun onCancelClick(view: View?) {
        setMenuVisible(View.GONE)
    }

    open fun onCloseClick(view: View?) {
        setMenuVisible(View.GONE)
    }

    @EventSubscriber("set_auto_quality")
    open fun on(e: MobileMenuQualityView.AutoQualityEvent) {
        hqualityView?.setAutoQuality(e.auto, e.quality)
    }

    @EventSubscriber("mobile_resolution")
    fun on(e: ResolutionEvent) {
        if (hqualityView == null) throw NullPointerException()
    }

    open fun finishActivity() {
        // Only an Activity context can be finished; finish is passed to exitGame as its completion
        // step.
        if (container.context !is Activity) {
            return
        }
        EnhanceUtils.getRuntime(container.context).exitGame((container.context as Activity)::finish)
    }

    /**
     * flag true opens the menu from the ball: if the attract package is installed, the download
     * button is hidden and status 6 is set; then the menu is shown, two commands carrying this
     * class's LoadHtml and UserLeave handlers are posted, and the ball is hidden. flag false
     * closes the menu.
     */
    @EventSubscriber("on_ball_tap")
    fun on(e: BallView.BallTapEvent) {
        if (e.flag) {
            val controller = hmenuController
            if (controller != null && MiniUtils.isAppInstalled(controller.contentContainer.context, MiniUtils.getAttractPkgName())) {
                controller.downloadButton?.visibility = View.GONE
                controller.updateDownloadStatus(6, true, false)
            }
            setMenuVisible(View.VISIBLE)
            (EventBusHolder.bus as MessageBusImpl).post(MenuCommands.LoadHtml(this::on))
            (EventBusHolder.bus as MessageBusImpl).post(MenuCommands.UserLeave(this::on))
            ballHandler.hide()
            (ReporterHolder.getReporter() as ReporterImpl).reportActionWithExtra("mini_run_ball", null)
        } else {
            setMenuVisible(View.GONE)
        }
    }

    /**
     * Ignored while backgrounded, so a back press delivered after a stop opens no dialog.
     */
    @EventSubscriber("on_back_press")
    open fun on(e: BackPressEvent) {
        XLogHelper.infoTagged("MobileMenuHandler", "on_back_press $backgrounded")
        if (!backgrounded) {
            showQuitDialog()
        }
    }

    @EventSubscriber("mobile fragment resume")
    open fun on(h: MobileResumeEvent) {
        backgrounded = false
    }

    @EventSubscriber("mobile fragment stop")
    open fun on(h: MobileStopEvent) {
        backgrounded = true
    }

    @EventSubscriber("va_install")
    open fun on(h: VaInstallEvent) {
        // A code of 0 is passed as success.
        hmenuController?.onVaInstalled(h.target, h.code == 0)
    }

    /**
     * Skipped when full speed is unsupported, the download is already complete, or the
     * WITH_MOBILE_NETWORK preference is set. Otherwise it starts directly, unless mobile data is
     * connected and the state is 1 or 3, or 5 with an error code other than 4. In that case the
     * mobile-data dialog is shown, with the start passed as its callback. Example: state 5 with
     * error code 4 on mobile data starts directly.
     */
    @EventSubscriber("net poor full speed download")
    open fun on(e: FullSpeedDownloadEvent) {
        val menuController = hmenuController ?: return
        if (!GameConfigHolder.isFullSpeedDownloadSupported() ||
                GameConfigHolder.getBoolean("mini", "is_download_complete", false)) {
            return
        }
        if (LocalPrefs.getBoolean2("WITH_MOBILE_NETWORK")) {
            return
        }
        val status = menuController.menuState.state.toInt()
        if (status != 1 && status != 3 && (status != 5 || menuController.errorCode == 4) ||
                !NetworkHelper.isMobileConnected()) {
            menuController.startFullSpeedDownload()
        } else {
            menuController.showMobileDataDialog { menuController.startFullSpeedDownload() }
        }
    }

    /**
     * On app background, when the attract package is installed and the VLAUNCH_FAILED flag is not
     * set, switches the launcher entry to the alias component if aliasing is enabled;
     * alias_has_done limits this to one switch.
     */
    @EventSubscriber("activity_lifecycle")
    open fun on(e: LifecycleEvent) {
        if (e.type == LifecycleEvent.EventType.APP_BACKGROUND &&
                VaUtil.isPackageInstalled(MiniUtils.getAttractPkgName() ?: "") &&
                !LocalPrefs.getBoolean2("VLAUNCH_FAILED")) {
            if (GameConfigHolder.isAliasEnabled() && !LocalPrefs.getBooleanOrDefault("alias_has_done", false)) {
                // The flag is written before the switch, so a missing activity is not retried on a
                // later background.
                LocalPrefs.putBoolean("alias_has_done", true)
                XLogHelper.infoTagged("MobileMenuHandler", """LifecycleEvent APP_BACKGROUND, realSetAlias""")
                val activity = EnhanceUtils.getActivity(container.context)
                if (activity != null) {
                    XLogHelper.infoTagged("AliasUtils", "realSetAlias")
                    // switch the launcher entry from HomeActivity to its alias
                    val packageManager = activity.packageManager
                    // The alias is enabled before the original is disabled, so the two are never
                    // disabled at the same time; DONT_KILL_APP keeps the process running through
                    // each change.
                    packageManager?.setComponentEnabledSetting(
                            ComponentName(activity, "com.netease.android.cloudgame.activity.HomeActivityAlias"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP
                    )
                    packageManager?.setComponentEnabledSetting(
                            ComponentName(activity, "com.netease.android.cloudgame.activity.HomeActivity"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP
                    )
                }
            }
        }
    }
}
