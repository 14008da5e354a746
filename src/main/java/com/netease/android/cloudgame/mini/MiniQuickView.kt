/*
 * A FrameLayout that builds the mini client's start screen: it inflates mini_quick_layout, drives
 * the login/start button and the launch progress, and positions the disclaimer texts.
 * checkPendingActions enables the button and re-syncs config and game info when needSyncConfig is
 * set. It then runs an upgrade check, a forced relogin or a button restore, depending on the
 * GameActivityTracker flags. Pressing the button goes through startGameWithLogin, which logs in,
 * checks for upgrades and ends in showAppointmentOrStart. That method shows a one-time appointment
 * dialog or starts the game. Listeners for launcher status, account, layout and event-bus events
 * live only between onAttachedToWindow and onDetachedFromWindow.
 */
package com.netease.android.cloudgame.mini

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.netease.android.cloud.push.data.ResponseTopToast
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.config.CustomizeSettings
import com.netease.ncg.hex.GameConfigHolder
import com.netease.android.cloudgame.enhance.analysis.ReportLevel
import com.netease.android.cloudgame.gaming.core.launcher.GameLauncher
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.export.interfaces.ConfigKey
import com.netease.android.cloudgame.plugin.export.interfaces.PatchUtil
import com.netease.android.cloudgame.utils.DevicesUtils
import com.netease.android.cloudgame.utils.MiniUtils
import com.netease.android.cloudgame.utils.getActivityFromContext
import com.netease.android.cloudgame.utils.setVisibleState
import com.netease.android.cloudgame.utils.toActivity
import com.netease.ncg.hex.AccountListener
import com.netease.ncg.hex.AccountPrefUtil
import com.netease.ncg.hex.AppointmentDialogClickListener
import com.netease.ncg.hex.AppointmentWebViewDestroyEvent
import com.netease.ncg.hex.AttractFlowDownload
import com.netease.ncg.hex.CloudGameConfig
import com.netease.ncg.hex.CommonDialog
import com.netease.ncg.hex.CutOutUtil
import com.netease.ncg.hex.DequeueRequest
import com.netease.ncg.hex.DialogConfig
import com.netease.ncg.hex.GameLaunchService
import com.netease.ncg.hex.EnhanceUtils
import com.netease.ncg.hex.EventBusHolder
import com.netease.ncg.hex.ForwardingCallback
import com.netease.ncg.hex.GameActivityTracker
import com.netease.ncg.hex.LoginCallback
import com.netease.ncg.hex.LoginService
import com.netease.ncg.hex.MiniQuickViewCallback
import com.netease.ncg.hex.MiniQuickViewErrorCallback
import com.netease.ncg.hex.MiniQuickViewHolder
import com.netease.ncg.hex.PatchDownloader
import com.netease.ncg.hex.PluginManager
import com.netease.ncg.hex.InvokeCallback
import com.netease.ncg.hex.LocalPrefs
import com.netease.ncg.hex.MiniGameLaunchHandler
import com.netease.ncg.hex.RegisterNotPassEvent
import com.netease.ncg.hex.ReporterHolder
import com.netease.ncg.hex.Subscribe
import com.netease.ncg.hex.UpgradeActionAdapter
import com.netease.ncg.hex.UpgradeDialogManager
import com.netease.ncg.hex.UpgradeEvent
import com.netease.ncg.hex.UserInfoManager
import com.netease.ncg.hex.XLogHelper

class MiniQuickView : FrameLayout, GameLauncher.StatusListener, AccountListener,
    View.OnLayoutChangeListener {

    /**
     * The appointment dialog last shown by showAppointmentOrStart. The web-view-destroy handler
     * dismisses it before starting the game.
     */
    private var appointmentDialog: CommonDialog? = null
    /**
     * Set the first time the appointment dialog is shown, so showAppointmentOrStart shows it at
     * most once per view instance.
     */
    private var appointmentPopupShown = false
    /**
     * The last orientation computed by onLayoutChange. It starts at 0, which equals neither
     * ORIENTATION_PORTRAIT nor ORIENTATION_LANDSCAPE, so the first layout pass always recomputes
     * margins.
     */
    private var orientation = 0
    /**
     * Resource id of the mini_pad_bg drawable, looked up by name; getIdentifier gives 0 when no
     * such drawable exists.
     */
    val padBgResId: Int
    /**
     * True only when DevicesUtils reports a pad and padBgResId is non-zero.
     */
    val isPad: Boolean
    /**
     * Binding of the inflated layout. Every access in this class goes through ?., so a null
     * binding leaves the view inert instead of throwing.
     */
    val viewHolder: MiniQuickViewHolder?

    init {
        val context = context
        val resources = CGApp.getResources()
        padBgResId = resources.getIdentifier("mini_pad_bg", "drawable", context.packageName)
        isPad = DevicesUtils.isPad() && padBgResId > 0
        // Passing this view as the root attaches the inflated layout as its children.
        val contentView = LayoutInflater.from(context).inflate(R.layout.mini_quick_layout, this)
        viewHolder = MiniQuickViewHolder.bind(contentView)
        // Taps are ignored while GameLauncher is already launching, so a second tap cannot begin a
        // second login/launch; the refused tap is only logged.
        viewHolder?.miniGoLogin?.setOnClickListener {
            if (!GameLauncher.getInstance().isLaunching()) {
                startGameWithLogin()
            } else {
                XLogHelper.error(TAG, "startGameWithLogin stopped", GameLauncher.getInstance().isLaunching())
            }
        }
        viewHolder?.miniVersion?.text = CGApp.appInfo.versionName
        // The button stays disabled until checkPendingActions enables it.
        viewHolder?.miniGoLogin?.isEnabled = false
    }

    /**
     * One manager is shared by every upgrade check in this view. Its onDismissCallback is
     * reassigned to defer showAppointmentOrStart until an upgrade dialog closes.
     */
    private val upgradeChecker = UpgradeDialogManager()
    /**
     * Holds the needCheckUpgrade and needRelogin flags that checkPendingActions reads and resets;
     * getFragmentLife exposes it to callers.
     */
    private val fragmentLife = GameActivityTracker()
    /**
     * Cleared when the config sync starts and set again by MiniQuickViewErrorCallback when the
     * game info request fails, so the next checkPendingActions retries it.
     */
    var needSyncConfig = true
    /**
     * Guards the upgrade-cancel path so its game-info request runs at most once per view; nothing
     * sets it back to true.
     */
    private var canStartGame = true

    /**
     * The class has no primary constructor. Initializers run in source order after this super
     * call, so the init block runs before upgradeChecker, fragmentLife and needSyncConfig exist.
     * It only touches them from the click listener, which fires later.
     */
    constructor(context: Context) : super(context, null, 0)

    /**
     * First enables the button and resets the attract-flow running flag and both
     * full-speed-download preference flags. It then runs at most one follow-up: an upgrade check,
     * a forced relogin, or restoring the start button.
     */
    fun checkPendingActions() {
        viewHolder?.miniGoLogin?.isEnabled = true
        AttractFlowDownload.gameRunning = false
        LocalPrefs.putBoolean("has_show_full_speed_download_tip", false)
        LocalPrefs.putBoolean("has_enter_full_speed_download_mode", false)

        // The flag is cleared before the requests go out, so another sync happens on a later call
        // only if something sets it back to true.
        if (needSyncConfig) {
            needSyncConfig = false
            XLogHelper.infoTagged(TAG, "last sync config fail, sync again.")
            GameConfigHolder.syncFromServer("mini", AttractFlowCacheChecker)
            CustomizeSettings.syncGroup("customize_non_op_time")
            CustomizeSettings.syncGroup("customize_non_op_notice_time")

            CustomizeSettings.syncGroup("toast_msg")
            CustomizeSettings.syncGroup("gaming_rtc_android")
            CustomizeSettings.fetchSetting("apk_decoder_model_override", Build.MODEL)
            CustomizeSettings.fetchSetting("apk_decoder_cpu_override", DevicesUtils.getCpu(CGApp.getApplicationContext()))
            CustomizeSettings.fetchSetting("apk_camera_size_model", Build.MODEL, true)
            SimpleHttp.get().refreshGameInfo(CloudGameConfig::class.java, PluginManager.get(LoginService::class.java).getConfigValue(ConfigKey.GAME_ID), PluginManager.get(LoginService::class.java).getConfigValue(ConfigKey.APP_CHANNEL), MiniUtils.getGameApkMd5(), MiniQuickViewCallback(this@MiniQuickView), MiniQuickViewErrorCallback(this@MiniQuickView))
        }
        // The branches are exclusive. While an upgrade check is pending, needRelogin stays set and
        // is handled on a later call.
        if (fragmentLife.needCheckUpgrade) {
            fragmentLife.needCheckUpgrade = false
            val activity = this@MiniQuickView.getActivityFromContext()
            if (activity != null) {
                // On confirm the start is deferred to the upgrade dialog's dismissal. On cancel,
                // game info is fetched and then login runs.
                upgradeChecker.checkUpgrade(activity, false, UpgradeActionAdapter(object : UpgradeDialogManager.UpgradeActionListener {
                    override fun onConfirm() {
                        // Passing false makes showAppointmentOrStart skip the appointment popup
                        // and start the game directly.
                        upgradeChecker.onDismissCallback = {
                            showAppointmentOrStart(this@MiniQuickView, activity, false)
                        }
                    }

                    override fun onCancel() {
                        // Later cancels return here because canStartGame is never reset.
                        if (!canStartGame) {
                            return
                        }
                        canStartGame = false
                        // This shadows the outer activity. When the context is not an Activity the
                        // request is skipped, even though canStartGame is already false.
                        val activity = context as? Activity
                        if (activity != null) {
                            // Both handlers given to getGameInfo receive this same lambda, which
                            // calls startGameWithLogin.
                            val loginCallback = { startGameWithLogin() }
                            SimpleHttp.get().getGameInfo(CloudGameConfig::class.java, PluginManager.get(LoginService::class.java).getConfigValue(ConfigKey.GAME_ID), PluginManager.get(LoginService::class.java).getConfigValue(ConfigKey.APP_CHANNEL), MiniUtils.getGameApkMd5(), MiniGameLaunchHandler(context, loginCallback), InvokeCallback(loginCallback))
                        }
                    }
                }))
            }
        } else if (fragmentLife.needRelogin) {
            // A forced relogin logs out and clears user info only if an account is logged in, then
            // always enters the login flow.
            fragmentLife.needRelogin = false
            val accountPref = AccountPrefUtil.getInstance()
            if (accountPref.isLogin()) {
                PluginManager.get(LoginService::class.java).logout()
                PluginManager.get(UserInfoManager::class.java).clearUserInfo()
            }
            startGameWithLogin()
        } else if (viewHolder?.miniGameStart?.visibility != View.VISIBLE) {
            setStartButtonVisible(true)
        }

        // Checked on every call, whichever branch ran above.
        if (PatchUtil.isPatchEnabledForGame()) {
            PluginManager.get(PatchDownloader::class.java).checkAndDownload()
        }
    }

    /**
     * Handles failures first, which runs even when detached. Progress UI updates follow, and only
     * while attached.
     */
    override fun onStatusChanged(status: GameLauncher.LauncherStatus?, progress: Int, result: GameLauncher.LaunchResult?) {
        // Only FAIL updates whose result status is not QUEUING get failure handling; result.code
        // picks the reaction.
        if (status == GameLauncher.LauncherStatus.FAIL && result != null && (result.status != GameLauncher.LauncherStatus.QUEUING)) {
            if (result.code == 1208) {
                // With a result dialog, logout and the button change wait until that dialog is
                // dismissed. Without one, they run now.
                val runnable = ClearLoginAndShowStart(result, this@MiniQuickView, result)
                val dialog = result.dialog
                if (dialog != null) {
                    dialog.setOnDismissListener(DialogInterface.OnDismissListener { runnable.run() })
                } else {
                    runnable.run()
                }
            } else if (result.code == GameLauncher.tooFrequentCode) {
                setStartButtonVisible(true)
                EnhanceUtils.showErrorToastText(result.message)
            } else if (result.code == 1409) {
                // Text from the last '[' onward is cut off, e.g. "abc [12]" becomes "abc ". A
                // message with no '[' is shown whole.
                var maintainContent = result.message
                val start = maintainContent.lastIndexOf('[')
                if (start >= 0) {
                    maintainContent = maintainContent.substring(0, start)
                }
                context?.toActivity()?.let { activity ->
                    val dialog = CommonDialog(activity)
                    dialog.message = maintainContent
                    dialog.positiveText = dialog.context.getString(R.string.common_ok)
                    dialog.positiveListener = null
                    dialog.show()
                }
            } else if (!TextUtils.isEmpty(result.message)) {
                EnhanceUtils.showErrorToastText(result.message)
            }
        }
        // Views are not touched once detached; the failure handling above has already run.
        if (!ViewCompat.isAttachedToWindow(this)) {
            return
        }
        // Progress shows for PENDING, bandwidth and latency detection, and PENDING_TICKET; every
        // other status hides miniGameStart.
        val showProgress = status == GameLauncher.LauncherStatus.PENDING || status == GameLauncher.LauncherStatus.BANDWIDTH_DETECTING || status == GameLauncher.LauncherStatus.LATENCY_DETECTING || status == GameLauncher.LauncherStatus.PENDING_TICKET
        if (showProgress) {
            // setStartButtonVisible may still skip this when a login is in progress.
            setStartButtonVisible(false)
        }
        if (viewHolder?.miniGameStart != null) {
            viewHolder?.miniGameStart?.visibility = if (showProgress) View.VISIBLE else View.GONE
        }
        // The description is set to the speed-testing text for every status.
        viewHolder?.miniStartDesc?.setText(R.string.gaming_speed_testing)
        viewHolder?.miniStartProgress?.progress = progress
    }

    /**
     * Logs in, checks for upgrades, then calls showAppointmentOrStart. Returns at once when the
     * context is not an Activity.
     */
    fun startGameWithLogin() {
        val activity = context as? Activity ?: return
        val callback = object : LoginCallback {
            // loginResult becomes checkAppointment, so a null or false result skips the
            // appointment popup; only true can show it.
            override fun onResult(loginResult: Boolean?) {
                upgradeChecker.checkUpgrade(activity, false, object : UpgradeDialogManager.UpgradeResultCallback {
                        override fun onResult(noUpgrade: Boolean, upgradeing: Boolean) {
                            // While an upgrade is in progress, the start waits for the upgrade
                            // dialog's dismissal by replacing onDismissCallback. Otherwise it
                            // proceeds now.
                            if (upgradeing) {
                                upgradeChecker.onDismissCallback = {
                                    showAppointmentOrStart(this@MiniQuickView, activity, loginResult)
                                }
                                return
                            }
                            showAppointmentOrStart(this@MiniQuickView, activity, loginResult)
                        }
                    })
            }
        }
        PluginManager.get(LoginService::class.java).login(activity, ForwardingCallback(callback))
    }

    /**
     * Shows or hides miniGoLoginText and, when showing it, picks the text by login state. The call
     * is dropped without effect when the binding is missing, the button is detached, or a login is
     * in progress.
     */
    fun setStartButtonVisible(show: Boolean) {
        val startButton = viewHolder?.miniGoLoginText ?: return
        if (!ViewCompat.isAttachedToWindow(startButton)) {
            return
        }
        if (PluginManager.get(LoginService::class.java).isLoggingIn()) {
            return
        }

        (viewHolder?.miniGoLoginText ?: return).run {
            // Hiding uses INVISIBLE rather than GONE, so the button keeps its space in the layout.
            visibility = when (show) {
                true ->  View.VISIBLE
                else -> View.INVISIBLE
            }
            if (show) {
                val accountPref = AccountPrefUtil.getInstance()
                setText(when (accountPref.isLogin()) {
                    true -> R.string.mini_click_to_start
                    else -> R.string.mini_click_to_login
                })
            }
        }
    }

    /**
     * A new login re-syncs the mini config with the same attract-flow follow-up as
     * checkPendingActions. It changes neither needSyncConfig nor game info.
     */
    override fun onAccountLogin(userId: String) {
        GameConfigHolder.syncFromServer("mini", AttractFlowCacheChecker)
    }

    override fun onAccountLogout() {}

    fun accountUpdate() {}

    fun getFragmentLife(): GameActivityTracker {
        return fragmentLife
    }

    /**
     * The top disclaimer gets the cut-out height as its top margin only in portrait, and only when
     * the window reaches into the checked edge; otherwise the margin is 0. The bottom disclaimer
     * is full width in portrait; in landscape it is 78% wide with 90dp side margins.
     */
    fun updateMarginsForOrientation(orientation: Int) {
        val portrait = orientation == Configuration.ORIENTATION_PORTRAIT
        viewHolder?.topDisclaimerText?.run {
            val params = layoutParams as ViewGroup.MarginLayoutParams
            val activity = this@MiniQuickView.context.toActivity()
            if (activity != null) {
                // Starts from the activity's cut-out height; either branch below may reset it to
                // 0.
                var topMargin = CutOutUtil.getActivityCutOutHeight(activity)
                if (portrait) {
                    // whether the window is laid out into the cut-out side for the current rotation
                    var inCutOut = false
                    // display is null while the view is detached, which leaves inCutOut false and
                    // the margin 0.
                    val display: Display? = this@MiniQuickView.display
                    if (display != null) {
                        val rotation = display.rotation
                        val rect = Rect()
                        this@MiniQuickView.getWindowVisibleDisplayFrame(rect)
                        val point = Point()
                        display.getRealSize(point)
                        XLogHelper.infoTagged("CutOutUtil", "rotation: $rotation, decor rect: $rect, decor size: $point")
                        // Each rotation checks one edge: ROTATION_0 needs the visible frame at top
                        // 0, ROTATION_90 at left 0, and ROTATION_270 a right edge at the real
                        // screen width. ROTATION_180 and anything else give false. For example,
                        // rotation 0 with a frame top of 0 keeps the cut-out height, while a top
                        // of 80 sets the margin to 0.
                        inCutOut = when (rotation) {
                            0 -> rect.top == 0
                            1 -> rect.left == 0
                            3 -> rect.right == point.x
                            else -> false
                        }
                    }
                    if (!inCutOut) {
                        topMargin = 0
                    }
                } else {
                    topMargin = 0
                }
                params.topMargin = topMargin
            }
            // Reassigned even when no activity is found, in which case the margin is left
            // unchanged.
            layoutParams = params
        }

        viewHolder?.bottomDisclaimerText?.run {
            val layout = layoutParams as ViewGroup.MarginLayoutParams
            layout.leftMargin = if (portrait) 0 else EnhanceUtils.dpToPx(90)
            layout.rightMargin = if (portrait) 0 else EnhanceUtils.dpToPx(90)
            val widthPixels = this@MiniQuickView.context.resources.displayMetrics.widthPixels
            // In landscape a 2400 px wide display gives a width of (2400 * 0.78).toInt() = 1872
            // px.
            layout.width = if (portrait) widthPixels else (widthPixels * 0.78).toInt()
            layoutParams = layout
        }
    }

    /**
     * Registers four listeners and computes margins once from the configuration.
     * onDetachedFromWindow removes the same four, so any new registration belongs in both.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBusHolder.instance.register(this)
        updateMarginsForOrientation(context.resources.configuration.orientation)
        addOnLayoutChangeListener(this)
        GameLauncher.getInstance().addListener(this)
        PluginManager.get(UserInfoManager::class.java).registerListener(this, false)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBusHolder.instance.unregister(this)
        removeOnLayoutChangeListener(this)
        GameLauncher.getInstance().removeListener(this)
        PluginManager.get(UserInfoManager::class.java).unregisterListener(this)
    }


    /**
     * Orientation comes from this view's own size rather than the configuration. Taller than wide
     * is portrait, square or wider is landscape; 1080x2340, for example, is portrait. Margins are
     * recomputed only when the result changes.
     */
    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        val currentOrientation = if (bottom - top > right - left) {
            Configuration.ORIENTATION_PORTRAIT
        } else Configuration.ORIENTATION_LANDSCAPE
        if (orientation != currentOrientation) {
            orientation = currentOrientation
            updateMarginsForOrientation(currentOrientation)
        }
    }

    @Subscribe("onUpgrade")
    fun on(event: UpgradeEvent) {
        val activity = context as? Activity
        if (activity != null) {
            upgradeChecker.checkUpgrade(activity, false)
        }
    }

    @Subscribe("onRequestDequeue")
    fun on(event: DequeueRequest) {
        setStartButtonVisible(true)
    }

    @Subscribe("mini register not pass")
    fun on(event: RegisterNotPassEvent) {
            if (!event.message.isBlank() && !AccountPrefUtil.getInstance().isLogin()) {
                val noExtraQuota = event.code == 3117
                val msg = if (noExtraQuota) {
                    R.string.general_register_no_extra_quota
                } else {
                    R.string.general_register_not_within_time_period
                }
                val activity = context.toActivity() ?: return
                val dialog = CommonDialog(activity)
                dialog.setTitleText(msg)
                dialog.message = event.message
                dialog.setPositiveButton(R.string.general_goto_official_website, OfficialSiteOpener)
                dialog.negativeText = dialog.context.getString(R.string.common_cancel)
                dialog.negativeListener = null
                // Back presses and outside touches are disabled. Whenever the dialog is dismissed,
                // LogoutOnDismissListener logs out.
                dialog.backCancelable = false
                dialog.setCanceledOnTouchOutside(false)
                dialog.dismissListener = LogoutOnDismissListener
                dialog.show()
            }

    }

    @Subscribe("logic top toast in game")
    fun on(event: ResponseTopToast) {
        if (TextUtils.isEmpty(event.msg)) {
            return
        }

        if (event.durationMs > 0 && event.isToastInApp()) {
            // Pairs of businessType and businessExhaustedType checked: all-time hide with 4/1,
            // mobile hide with 4/3, wifi hide with 3/2. Any match drops the toast.
            if (GameConfigHolder.hideAllTimeQuotaToast() && event.businessType == 4 && event.businessExhaustedType == 1
                    || GameConfigHolder.hideMobileTimeQuotaToast() && event.businessType == 4 && event.businessExhaustedType == 3
                    || GameConfigHolder.hideWifiTimeQuotaToast() && event.businessType == 3 && event.businessExhaustedType == 2
                    ) {
                return
            }
            // The isEmpty check above already returned for a null msg, so msg is non-null here.
            EventBusHolder.instance.post(DialogConfig(event.msg!!, event.durationMs))
        }
    }

    @Subscribe("mini appointment webview destroy")
    fun on(event: AppointmentWebViewDestroyEvent) {
        appointmentDialog?.dismiss()
        (getActivityFromContext() ?: return).run {
            PluginManager.get(GameLaunchService::class.java).startGame(this, "dzpd_mini_1", "mobile", "game_detail_ui")
            ReporterHolder.getReporter().report(ReportLevel.NORMAL, "mini_aboard_play")
        }
    }

    companion object {
        /**
         * Shows each disclaimer only when its config text is non-empty, rendered fully bold. The
         * start button's bottom margin becomes 75dp when a bottom disclaimer exists and 32dp
         * otherwise.
         */
        fun updateDisclaimers(view: MiniQuickView, config: CloudGameConfig) {
            val hasTop = config.topDisclaimer?.isNotEmpty() == true
            val hasBottom = config.bottomDisclaimer?.isNotEmpty() == true

            view.viewHolder?.run {
                topDisclaimerText.setVisibleState(hasTop)
                topDisclaimerText.text = when (hasTop) {
                    true -> SpannableStringBuilder().apply {
                        val bold = StyleSpan(Typeface.BOLD)
                        // index is 0 on the fresh builder, so the bold span covers all of the
                        // appended text.
                        val index = length
                        append(config.topDisclaimer)
                        setSpan(bold, index, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                    false -> ""
                }

                bottomDisclaimerText.setVisibleState(hasBottom)
                bottomDisclaimerText.text = when (hasBottom) {
                    true -> SpannableStringBuilder().apply {
                        val bold = StyleSpan(Typeface.BOLD)
                        val index = length
                        append(config.bottomDisclaimer)
                        setSpan(bold, index, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                    false -> ""
                }

                val startParams = miniGoLoginText.layoutParams as ViewGroup.MarginLayoutParams
                startParams.bottomMargin = EnhanceUtils.dpToPx(if (hasBottom) 75 else 32)
                miniGoLoginText.layoutParams = startParams
            }
        }

        /**
         * Shows the appointment dialog instead of starting only when four conditions hold:
         * checkAppointment is true, mini appointment_popup_sw is 1, the wording and official URL
         * are both non-blank, and the popup has not been shown before on this view. Otherwise it
         * starts the game and reports mini_aboard_play.
         */
        fun showAppointmentOrStart(view: MiniQuickView, activity: Activity, checkAppointment: Boolean?) {
            if ((checkAppointment == true
                        ) && GameConfigHolder.getIntOrDefault("mini",
                    "appointment_popup_sw",
                    0
                ) == 1
            ) {
                val wording = GameConfigHolder.getRawValue("mini", "appointment_popup_wording")
                val website = GameConfigHolder.getApkGameOfficeUrl()
                // Any missing piece, or an earlier showing, falls through to starting the game
                // directly.
                if (wording.isNullOrBlank() || website.isNullOrBlank() || view.appointmentPopupShown) {
                    // fall through
                } else {
                    // Marked before showing, so later calls start the game directly.
                    view.appointmentPopupShown = true
                    val dialog = CommonDialog(activity)
                    dialog.setTitleText(R.string.general_please_appoint_game_first)
                    dialog.message = wording
                    dialog.setPositiveButton(R.string.general_goto_official_website, AppointmentDialogClickListener(0, website))
                    dialog.setNegativeButton(R.string.common_cancel, AppointmentDialogClickListener(1, activity))
                    dialog.backCancelable = false
                    dialog.setCanceledOnTouchOutside(false)
                    // Kept so the web-view-destroy handler can dismiss it.
                    view.appointmentDialog = dialog
                    dialog.show()
                    // The game is not started here; the web-view-destroy handler starts it.
                    return
                }
            }
            PluginManager.get(GameLaunchService::class.java).startGame(activity, "dzpd_mini_1", "mobile", "game_detail_ui")
            ReporterHolder.getReporter().report(ReportLevel.NORMAL, "mini_aboard_play")
        }

        private const val TAG = "MiniQuickView"
    }


}
