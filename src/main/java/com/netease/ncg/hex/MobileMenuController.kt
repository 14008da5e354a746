/*
 * Runs the operation section of the mobile game menu. It binds the switches and download controls
 * of the inflated layout, turns download callbacks into a numeric status in menuState.state, and
 * shows the matching tip, button label and progress. init registers the controller with
 * NetworkHelper and ListenerHub before any view exists, so initViews must assign the lateinit
 * download views before any callback that touches them arrives. Frame-rate locks flow from
 * onCommonSettingLoaded through onSocketConnected into handleFps, which stores the lock and
 * enables or disables the high-fps switches.
 */
package com.netease.ncg.hex

import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.commonui.dialog.BaseDialog
import com.netease.android.cloudgame.commonui.view.IconButton
import com.netease.android.cloudgame.commonui.view.SwitchImageView
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.gaming.net.CommonSettingResponse
import com.netease.android.cloudgame.gaming.view.menu.BallView
import com.netease.android.cloudgame.plugin.export.interfaces.DownloadSpaceType
import com.netease.android.cloudgame.plugin.export.interfaces.PatchUtil
import com.netease.android.cloudgame.utils.MiniUtils

/**
 * The operation part of the mobile menu: its switches, the mini-game download button with its
 * status (menuState.state: 1 idle, 2 downloading, 3 paused, 4 install, 5 error, 6 open local,
 * 7 downloaded) and the mobile-data reminders.
 */
class MobileMenuController(
    @JvmField var rootView: View?,
    @JvmField val contentContainer: FrameLayout,
    @JvmField val runtime: GameSession,
    @JvmField val menuState: MenuView.MenuState,
    @JvmField val handler: MenuView,
    @JvmField val ballHandler: BallView.FloatingHandler
) : NetworkListener2, AppLifecycleListener, DownloadBuilder.DownloadListener {

    @JvmField var netStatSwitch: SwitchCompat? = null
    @JvmField var netStatImageSwitch: SwitchImageView? = null
    @JvmField var highFpsLayout: View? = null
    @JvmField var highFpsSwitch: SwitchCompat? = null
    @JvmField var highFpsImageSwitch: SwitchImageView? = null
    @JvmField var hideBallSwitch: SwitchCompat? = null
    @JvmField var hideBallImageSwitch: SwitchImageView? = null
    /**
     * Reading these before initViews throws UninitializedPropertyAccessException;
     * updateDownloadStatus, updateVisibility and onFullProgress all read them.
     */
    lateinit var downloadButton: IconButton
    lateinit var downloadTip: TextView
    lateinit var downloadProgressBar: ProgressBar

    @JvmField var confirmDialog: BaseDialog? = null
    @JvmField var pendingTask: Runnable? = null
    @JvmField var downloadInfo: MiniDownloadData? = null
    @JvmField var totalSize = 0L
    @JvmField var downloadPercent = 0
    @JvmField var errorCode = 0
    /**
     * Fixed at construction. While it is DISABLE_DOWNLOAD, shouldShowDownload returns false and
     * the button stays hidden for this controller's whole life.
     */
    @JvmField val space: DownloadSpaceType = PatchUtil.fetchDownloadSpaceType()
    @JvmField val downloadManager: DownloadBuilder.DownloadController2 =
        DownloadBuilder().createDownloader(false)
    @JvmField var skipPrompt = false
    @JvmField var skipInstallPrompt = false
    /** A full-speed download was started from the menu: a bandwidth change keeps it at full speed. */
    @JvmField var userStarted = false

    /**
     * Stays null until a common-settings response carries a game entry; while it is null,
     * onSocketConnected does nothing.
     */
    @JvmField var serverLock30: Boolean? = null
    /**
     * When true, handleFps gets a 30 fps lock whatever the server says, and the high-fps switches
     * are disabled.
     */
    @JvmField var lockAnyway = false
    @JvmField var hasLock30Fps = false
    @JvmField var fpsHandling = false
    @JvmField var fpsHandled = false

    // Mobile-data reminders, counted by delayedTicker while on mobile data.
    lateinit var delayedTicker: CountUpHelper
    /**
     * Read once per controller from the mini config. Any switch value other than 1 turns the
     * mobile-data reminder off. The remind time, 600 by default, is passed to delayedTicker.start
     * as its second argument.
     */
    @JvmField val countUpEnabled = GameConfigHolder.getIntOrDefault("mini", "cellular_increase_switch", 0) == 1
    @JvmField var accumulatedTime = 0
    @JvmField val cellularRemindTime = GameConfigHolder.getIntOrDefault("mini", "cellular_increase_time", 600)
    @JvmField val cellularRemindText = GameConfigHolder.getStringOrDefault("mini", "cellular_increase_text", "")!!
    @JvmField val cellularIncreaseSingle = GameConfigHolder.getBoolean("mini", "cellular_increase_single", false)
    @JvmField var isPendingFlag = false

    init {
        NetworkHelper.addListener(this)
        ListenerHub.addListener(this)
    }

    /** Binds the views of the (re)inflated menu layout; missing ones stay detached stand-ins. */
    fun initViews(view: View?) {
        rootView = view
        val context = contentContainer.context
        netStatSwitch = view?.findViewById(R.id.gaming_mobile_view_menu_net_stat_switch)
        highFpsLayout = view?.findViewById(R.id.gaming_mobile_view_menu_high_fps_layout)
        highFpsSwitch = view?.findViewById(R.id.gaming_mobile_view_menu_high_fps_switch)
        hideBallSwitch = view?.findViewById(R.id.gaming_mobile_view_menu_hide_ball_switch)
        // The elvis fallbacks give each lateinit view a value even when view is null or lacks the
        // id, so later callbacks do not throw.
        downloadButton = view?.findViewById(R.id.gaming_mobile_view_menu_download_btn) ?: IconButton(context)
        downloadTip = view?.findViewById(R.id.gaming_mobile_view_menu_download_tip) ?: TextView(context)
        downloadProgressBar = view?.findViewById(R.id.gaming_mobile_view_menu_download_progress) ?: ProgressBar(context)
        netStatSwitch?.setOnCheckedChangeListener { _, on -> menuState.isFullScreen = on }
        hideBallSwitch?.setOnCheckedChangeListener { _, on ->
            menuState.showBall = on
            handler.setFloatingVisible(!on)
        }
        downloadButton.setOnClickListener { startFullSpeedDownload() }
    }

    fun shouldShowDownload(): Boolean =
        space != DownloadSpaceType.DISABLE_DOWNLOAD && PatchUtil.isDevicePerformanceAllowed()

    fun updateVisibility() {
        // A state of 0, outside the listed statuses, keeps the button hidden. Any nonzero state
        // shows it once shouldShowDownload is true.
        val show = shouldShowDownload() && menuState.state.toInt() != 0
        downloadButton.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun updateDownloadStatus(status: Int, needStart: Boolean, onShown: Boolean) {
        // The status is stored first so that updateVisibility below sees the new value. Status 2
        // shows the tip, and 4, 6 and 7 hide it. Every other value leaves the tip as it is but
        // resets the button label, using the full-speed text when the config supports it.
        menuState.state = status.toByte()
        when (status) {
            2 -> downloadTip.visibility = View.VISIBLE
            4, 6, 7 -> downloadTip.visibility = View.GONE
            else -> downloadButton.setText(
                if (GameConfigHolder.isFullSpeedDownloadSupported()) R.string.gaming_download_full_speed_go_download_game
                else R.string.gaming_download_go_download_game
            )
        }
        // Auto-start needs idle status 1, needStart true and onShown false. For example,
        // onExitConfirmInstallFirst passes 4, true, false, so it never starts a download.
        if (needStart && status == 1 && !onShown) startFullSpeedDownload()
        updateVisibility()
    }

    fun startFullSpeedDownload() {
        val info = downloadInfo ?: return
        userStarted = true
        downloadManager.start(contentContainer.context, info, true, true)
    }

    fun showMobileDataDialog(onConfirm: () -> Unit) {
        // If no activity is found for the container, nothing is shown and onConfirm never runs.
        val activity = EnhanceUtils.getActivityFromView(contentContainer) ?: return
        val dialog = AlertDialogBuilder(activity)
        dialog.message = CGApp.getResources().getString(R.string.gaming_download_by_mobile_data_prompt)
        dialog.positiveText = CGApp.getResources().getString(R.string.common_ok)
        dialog.positiveListener = View.OnClickListener { onConfirm() }
        confirmDialog = dialog
        dialog.create()
        dialog.show()
    }

    fun showDownloadTip() {
        pendingTask = null
        downloadTip.visibility = View.VISIBLE
    }

    fun onMenuBackClick(v: View) = handler.finishActivity()

    fun onExitConfirmDownloadSecond(v: View) = handler.finishActivity()

    fun onExitConfirmInstallFirst(v: View) = updateDownloadStatus(4, true, false)

    fun onExitConfirmInstallSecond(v: View) = handler.finishActivity()

    fun onExitConfirmOpenLocalFirst(v: View) {
        MiniUtils.launchApp(contentContainer.context, MiniUtils.getAttractPkgName())
    }

    fun onExitConfirmOpenLocalSecond(v: View) = Unit

    fun onVaInstalled(target: String?, success: Boolean) {
        // Only a successful install of the package from getAttractPkgName moves to status 6;
        // anything else keeps the current status.
        if (success && target == MiniUtils.getAttractPkgName()) updateDownloadStatus(6, false, false)
    }

    fun handleRestart(data: Any?) {
        downloadManager.pause()
    }

    fun handleFps(lock30: Boolean, runtimeLock: Boolean) {
        fpsHandled = true
        hasLock30Fps = lock30
        menuState.is30fps = lock30
        highFpsSwitch?.isEnabled = !runtimeLock
        highFpsImageSwitch?.isEnabled = !runtimeLock
    }

    fun onSocketConnected(connected: Boolean, lock30: Boolean?, reconnect: Boolean) {
        // Example: a server lock30 of false with lockAnyway true calls handleFps(true, true),
        // which gives a 30 fps lock and disabled high-fps switches.
        if (connected && lock30 != null) handleFps(lock30 || lockAnyway, lockAnyway)
    }

    fun onCommonSettingLoaded(connected: Boolean, reconnect: Boolean, response: CommonSettingResponse) {
        val game = response.game
        // Only an fps of exactly 30 counts as locked, so 60 gives false. A response without game
        // keeps the previous serverLock30.
        if (game != null) serverLock30 = game.fps == 30
        onSocketConnected(connected, serverLock30, reconnect)
    }

    override fun onNetworkChanged() {
        // The isInitialized check avoids an exception before the ticker is assigned. On a
        // non-mobile network no ticker is started.
        if (countUpEnabled && ::delayedTicker.isInitialized && NetworkHelper.isMobileConnected()) {
            delayedTicker.start(1000L, cellularRemindTime)
        }
    }

    override fun onHomeKeyPressed() {
        if (menuState.state.toInt() == 2) downloadManager.pause()
    }

    /**
     * All download callbacks pass needStart false, so none of them starts another download.
     */
    override fun onResumed() = updateDownloadStatus(2, false, false)
    override fun onFinished() = updateDownloadStatus(4, false, false)
    override fun onInstalled() = updateDownloadStatus(6, false, false)
    override fun onNotInstalled() = updateDownloadStatus(4, false, false)
    override fun onStart(info: MiniDownloadData) = updateDownloadStatus(2, false, false)
    override fun onError(code: Int, msg: String) {
        errorCode = code
        updateDownloadStatus(5, false, false)
    }

    override fun onFullProgress(cur: Long, total: Long) {
        // totalSize keeps the last positive total, so a later total of 0 still divides: cur 50
        // after a total of 200 gives 25. With no total yet, the divisor is 1, so cur 50 gives
        // 5000, and only the bar sees it clamped to 100.
        if (total > 0) totalSize = total
        downloadPercent = (cur * 100 / (if (totalSize > 0) totalSize else 1L)).toInt()
        downloadProgressBar.progress = downloadPercent.coerceIn(0, 100)
    }

    override fun onPaused(cur: Long, total: Long) {
        onFullProgress(cur, total)
        updateDownloadStatus(3, false, false)
    }

    companion object {
        /**
         * Static, so no controller is needed. Unlike the other exit handlers, it finishes the
         * activity found from v instead of calling handler.finishActivity.
         */
        @JvmStatic
        fun onExitConfirmDownloadFirst(v: View) {
            EnhanceUtils.getActivityFromView(v)?.finish()
        }
    }
}
