/*
 * Renders the mini launcher's account panel. Logged out, it shows a login entry; logged in, it
 * shows the account, VIP flags, time balances, help icons, disclaimers and a multi-boxing entry.
 * Attaching subscribes the view to the user-info LiveData, the account listener, the event bus and
 * the launcher's status listeners, and detaching removes each of them. A login runs
 * `onAccountLogin`, which sets the toast flags and then calls `fetch`. The network replies come
 * back through `refreshUserInfo`, `updateMicro` and `updateDisclaimer`, which redraw the shared
 * view holder. `gaming`, `userInfo` and the toast flags are shared between these paths and between
 * the event handlers.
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
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import com.netease.android.cloud.push.data.ResponseTopToast
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.config.CustomizeSettings
import com.netease.ncg.hex.GameConfigHolder
import com.netease.android.cloudgame.enhance.analysis.ReportLevel
import com.netease.android.cloudgame.gaming.core.launcher.GameLauncher
import com.netease.android.cloudgame.gaming.view.dialog.AnnouncementDialog
import com.netease.android.cloudgame.mini.view.dialog.MiniMultiBoxInfoDialog
import com.netease.android.cloudgame.network.ContentLengthCache
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.export.data.GiftPackInfo
import com.netease.android.cloudgame.plugin.export.data.GiftPackListInfo
import com.netease.android.cloudgame.plugin.export.data.UserInfoResponse
import com.netease.android.cloudgame.plugin.export.interfaces.ConfigKey
import com.netease.android.cloudgame.plugin.gift.dialog.GameGiftAcquireSuccessDialog
import com.netease.android.cloudgame.utils.DevicesUtils
import com.netease.android.cloudgame.utils.MiniUtils
import com.netease.android.cloudgame.utils.expandTouchArea
import com.netease.android.cloudgame.utils.getFormattedStringById
import com.netease.android.cloudgame.utils.setGone
import com.netease.android.cloudgame.utils.getActivityFromContext
import com.netease.android.cloudgame.utils.emptyToDefault
import com.netease.android.cloudgame.utils.getStringById
import com.netease.android.cloudgame.utils.setVisible
import com.netease.android.cloudgame.utils.showDialogAllowingStateLoss
import com.netease.android.cloudgame.utils.setVisibleState
import com.netease.android.cloudgame.utils.showDialogAllowingStateLossForId
import com.netease.android.cloudgame.utils.toActivity
import com.netease.android.cloudgame.utils.toIntSafe
import com.netease.ncg.hex.AccountListener
import com.netease.ncg.hex.AccountPrefUtil
import com.netease.ncg.hex.EnhanceUtils
import com.netease.ncg.hex.AnnouncementCallback
import com.netease.ncg.hex.AnnouncementFailCallback
import com.netease.ncg.hex.AppointmentCancelListener
import com.netease.ncg.hex.AppointmentWebViewDestroyEvent
import com.netease.ncg.hex.AppointmentWebsiteListener
import com.netease.ncg.hex.AttractFlowHolder
import com.netease.ncg.hex.DismissCallback
import com.netease.ncg.hex.CloudGameConfig
import com.netease.ncg.hex.CutOutUtil
import com.netease.ncg.hex.DialogConfig
import com.netease.ncg.hex.EventBusHolder
import com.netease.ncg.hex.GiftAcquireDialogCallback
import com.netease.ncg.hex.GiftModule
import com.netease.ncg.hex.HelpFreeTimeConfig
import com.netease.ncg.hex.HexUtils
import com.netease.ncg.hex.ImageLoaderHolder
import com.netease.ncg.hex.LiteVideoSaveEvent
import com.netease.ncg.hex.XLogHelper
import com.netease.ncg.hex.LoginService
import com.netease.ncg.hex.LogoutConfirmListener
import com.netease.ncg.hex.MPayDialogFragment
import com.netease.ncg.hex.MiniViewHolder
import com.netease.ncg.hex.FontHelper
import com.netease.ncg.hex.MultiBoxUserStore
import com.netease.ncg.hex.PayService
import com.netease.ncg.hex.RegisterNotPassEvent
import com.netease.ncg.hex.ReporterHolder
import com.netease.ncg.hex.RestartGameEvent
import com.netease.ncg.hex.PluginManager
import com.netease.ncg.hex.Subscribe
import com.netease.ncg.hex.TimeUtils
import com.netease.ncg.hex.UpgradeCallbackWrapper
import com.netease.ncg.hex.UpgradeDialog
import com.netease.ncg.hex.UpgradeDialogManager
import com.netease.ncg.hex.UpgradeEvent
import com.netease.ncg.hex.UserCenterPrefs
import com.netease.ncg.hex.UserInfoManager
import com.netease.ncg.hex.UserSession
import com.netease.ncg.hex.GameLaunchService
import java.net.URLEncoder
import java.util.Date

/**
 * Implements three listener roles: account login/logout callbacks, launcher status changes (used
 * to leave the gaming state), and layout changes (used to detect orientation from the view's own
 * bounds).
 */
class UserInfoView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, 0),
    AccountListener, GameLauncher.StatusListener, View.OnLayoutChangeListener {

    companion object {
        private const val TAG = "UserInfoView"
    }

    /**
     * True from the first saving event until a non-saving event arrives. While it is true, later
     * progress events do not re-show a layout the user has closed.
     */
    private var liteVideoSaving = false

    /**
     * Set on a user's first login on this device. `checkLoginToast` clears it when the account was
     * not created today, or after the login config response has been handled.
     */
    private var showNewUserToast = false

    /**
     * Set when the stored last-login date for the user differs from today. It is cleared once
     * `checkLoginToast` has handled the login config response, or when the new-user toast was
     * shown instead.
     */
    private var todayFirstLogin = false

    /**
     * Limits the announcement list request to one per login. `onAccountLogout` resets it so the
     * next login requests the list again.
     */
    private var announcementRequested = false

    /**
     * While true, `refreshUserInfo` hides the login and user panels and `showGoLoginText` does
     * nothing. The auto-recover task posted from `onStatusChanged` sets it back to false.
     */
    var gaming: Boolean = false

    /**
     * The last response given to `refreshUserInfo` while attached. It is null when logged out or
     * after a failed fetch, and it is reused by `updateMicro` and the auto-recover task.
     */
    var userInfo: UserInfoResponse? = null

    /**
     * False until the first `refreshUserInfo`. That first call syncs the mini config and runs
     * `checkLoginToast` from the sync callback; later calls run `checkLoginToast` directly.
     */
    private var configFetched: Boolean = false

    /**
     * Only ever set to true, so the appointment reminder opens at most once for this view
     * instance. Later `tryLogin(true)` calls go straight to `goLogin`.
     */
    private var appointmentDialogShown = false

    /**
     * Kept so the appointment web-view destroy event can dismiss this dialog before starting the
     * game.
     */
    private var appointmentDialog: UpgradeDialog? = null

    /**
     * Starts as UNDEFINED, so the first `onLayoutChange` always differs from it and applies the
     * orientation layout.
     */
    private var orientation = Configuration.ORIENTATION_UNDEFINED

    /**
     * Holds the single runnable made by `getAutoRecoverTask`. Reusing it lets `removeCallbacks`
     * cancel a pending run before a new one is posted.
     */
    var autoRecoverRunnable: Runnable? = null

    /**
     * Owns the upgrade dialog. `onDetachedFromWindow` clears its dismiss callback and dismisses
     * and drops its dialog.
     */
    val upgradeManager = UpgradeDialogManager()

    /**
     * Overwritten from per-user preferences on every login and only read inside `onAccountLogin`.
     */
    private var firstLogin = true

    /**
     * Date string from preferences, compared with today's date formatted by
     * `TimeUtils.dateFormat`. It is empty when the user has never logged in on this device.
     */
    private var lastLoginDate = ""

    var autoFetchEnabled: Boolean = true

    /**
     * `getIdentifier` returns 0 when no drawable of that name exists, which is why
     * `usePadBackground` checks for a positive id.
     */
    private val padBackgroundId: Int = CGApp.getResources().getIdentifier(
        "mini_pad_bg", "drawable", context.packageName
    )

    /**
     * True only on a pad that ships the pad background drawable. Otherwise the page-config
     * background load falls back to `mini_bg` as its placeholder.
     */
    private val usePadBackground: Boolean = DevicesUtils.isPad() && padBackgroundId > 0

    /**
     * Kept as a field so the same observer instance can be removed from the LiveData on detach.
     * Each emitted value goes straight to `refreshUserInfo`.
     */
    private val accountObserver = Observer<UserInfoResponse> { refreshUserInfo(it) }

    /**
     * Handed to `LogoutConfirmListener` in `showLogoutDialog`; invoking it re-runs `fetch`.
     */
    private val onLoginSuccess: () -> Unit = { fetch() }

    /**
     * Bound once in `init`. Every later access goes through this nullable reference.
     */
    var viewHolder: MiniViewHolder? = null

    init {
        // Passing `this` as the root attaches the inflated layout directly to this
        // ConstraintLayout.
        val view = LayoutInflater.from(context).inflate(R.layout.mini_user_info, this)
        viewHolder = MiniViewHolder.bind(view)
        viewHolder?.miniStartGame?.setOnClickListener {
        }
        viewHolder?.miniGetPlayTime?.setOnClickListener {
            // Opens the pay flow, which re-fetches user info when it is dismissed.
            getGamingTime()
        }
        viewHolder?.miniLogout?.setOnClickListener {
            showLogoutDialog()
        }
        viewHolder?.miniGoLogin?.setOnClickListener {
            // Passes `true`, so the appointment reminder can replace the login when it is
            // configured.
            tryLogin(true)
        }
        viewHolder?.miniVersion?.text = CGApp.appInfo.versionName
        viewHolder?.miniCheckUpgrade?.setOnClickListener {
            // `true` here marks a user-initiated check, unlike the `false` used by `checkUpgrade`
            // and the upgrade event.
            upgradeManager.checkUpgrade(getActivityFromContext(), true)
        }
        viewHolder?.miniAnno?.setOnClickListener {
            showAnnouncementDialog(false)
        }
        viewHolder?.miniLiteVideoClose?.setOnClickListener {
            viewHolder?.miniLiteVideoLayout?.visibility = View.GONE
        }
        viewHolder?.miniUserinfo?.setOnClickListener {
        }
        viewHolder?.miniFlagVipLayout?.setOnClickListener {
        }
        viewHolder?.miniFlagNonVipLayout?.setOnClickListener {
        }
        viewHolder?.miniStartGame?.isEnabled = false
        // The flag is written with `apply`, which updates the in-memory preferences at once. The
        // following `updateMultiBoxing` therefore reads `true`, hides the guide and shows the
        // plain multi-box entry before the dialog opens.
        viewHolder?.miniUserInfoMultiBoxingGuideLayout?.setOnClickListener {
            val editor = context.getSharedPreferences("cg_multi_box", Context.MODE_PRIVATE).edit()
            editor.putBoolean("multi_box_guide_is_clicked", true)
            editor.apply()
            updateMultiBoxing(userInfo)
            showMultiBoxInfoDialog()
        }
        viewHolder?.miniMultiBoxing?.setOnClickListener {
            showMultiBoxInfoDialog()
        }
    }

    /**
     * Reports the quit event, then shows a confirm dialog through a fragment transaction. Nothing
     * is shown unless the context is an AppCompatActivity and `prepareTransaction` returns a
     * transaction.
     */
    fun showLogoutDialog() {
        val context = context
        ReporterHolder.reporter().report(ReportLevel.NORMAL, "mini_quit_account", null)
        val title = getStringById(R.string.app_logout_double_check)
        val cancel = getStringById(R.string.app_logout_cancel)
        val sure = getStringById(R.string.app_logout_sure)
        val onSureClick = LogoutConfirmListener(context, onLoginSuccess)
        val activity = context as? AppCompatActivity
        if (activity != null) {
            val transaction = MPayDialogFragment.prepareTransaction(activity)
            if (transaction != null) {
                val dialog = MPayDialogFragment.newInstance(
                    MPayDialogFragment.DialogParams(R.layout.mini_simple_dialog, title, cancelText = cancel, sureText = sure),
                    onSureClick
                )
                // `clearShowing` is called before every show of this fragment, here and in
                // `fetch`'s retry dialog, both under the same tag.
                MPayDialogFragment.clearShowing()
                dialog.showDialogAllowingStateLossForId(transaction, "MPayDialogFragment")
            }
        }
    }

    /**
     * `isPopup` reaches the dialog twice: through its callback and as the `SHOW_POPUP` argument.
     * The manual button passes false, and the announcement request success passes true. Nothing is
     * shown outside an AppCompatActivity.
     */
    fun showAnnouncementDialog(isPopup: Boolean) {
        val activity = context as? AppCompatActivity
        if (activity != null) {
            val dialog = AnnouncementDialog()
            dialog.setCallback(AnnouncementCallback(this, isPopup))
            val bundle = Bundle()
            bundle.putBoolean("SHOW_POPUP", isPopup)
            dialog.arguments = bundle
            val fragmentManager = activity.supportFragmentManager
            val tag = AnnouncementDialog::class.java.name
            dialog.showDialogAllowingStateLoss(fragmentManager, tag)
        }
    }

    // Shows the appointment reminder instead of the login page when it is configured
    fun tryLogin(needAppointment: Boolean?) {
        // `needAppointment` must be exactly true, so null behaves like false. The config switch
        // must equal 1 and defaults to 0, so a missing key skips the reminder. When any check
        // below fails, `handled` stays false and `goLogin` runs.
        if (needAppointment == true && GameConfigHolder.getIntOrDefault("mini", "appointment_popup_sw", 0) == 1) {
            var handled = false
            val wording = GameConfigHolder.getRawValue("mini", "appointment_popup_wording")
            val url = GameConfigHolder.getApkGameOfficeUrl()
            // Both the wording and the official-site url must be non-blank. For example, a switch
            // set to 1 with an empty wording still falls through to `goLogin`.
            if (!wording.isNullOrBlank() && !url.isNullOrBlank()) {
                // Once `appointmentDialogShown` is set, later calls reach `goLogin` even if the
                // reminder was only cancelled.
                if (context.toActivity() != null && !appointmentDialogShown) {
                    appointmentDialogShown = true
                    val activity = context.toActivity()
                    if (activity != null) {
                        val dialog = UpgradeDialog(activity)
                        dialog.setTitleText(R.string.general_please_appoint_game_first)
                        dialog.message = wording
                        dialog.setPositiveButton(
                            R.string.general_goto_official_website,
                            AppointmentWebsiteListener(this, wording, url)
                        )
                        dialog.setNegativeButton(R.string.common_cancel, AppointmentCancelListener(this, wording, url))
                        // The dialog can only be closed through its buttons, so one of the two
                        // listeners always receives the wording and url.
                        dialog.setCanceledOnTouchOutside(false)
                        appointmentDialog = dialog
                        dialog.show()
                    }
                    // Returning here leaves the next step to the dialog. The appointment web-view
                    // destroy event later dismisses it and calls `goLogin`.
                    handled = true
                }
            }
            if (handled) {
                return
            }
        }
        goLogin()
    }

    fun showMultiBoxInfoDialog() {
        (context as? AppCompatActivity)?.let {
            // Does nothing when the context is not an AppCompatActivity.
            MiniMultiBoxInfoDialog(it).show()
        }
    }

    /**
     * Shows each disclaimer only when its text is non-empty, with the whole text in bold. It then
     * moves the login text and the upgrade button up when a bottom disclaimer exists: 75dp in both
     * cases, against 32dp and 40dp without one. `updateLayoutForOrientation` also sets the upgrade
     * button's bottom margin, so whichever runs last decides it.
     */
    private fun updateDisclaimer(resp: CloudGameConfig) {
        Log.d(TAG, "updateDisclaimer: ")
        val hasTop = !resp.topDisclaimer.isNullOrEmpty()
        val hasBottom = !resp.bottomDisclaimer.isNullOrEmpty()
        val holder = viewHolder
        if (holder != null) {
            holder.topDisclaimerText.setVisibleState(hasTop)
            holder.topDisclaimerText.text = if (hasTop) {
                val builder = SpannableStringBuilder()
                // The builder is new, so `start` is 0 and the bold span covers the whole
                // disclaimer.
                val start = builder.length
                builder.append(resp.topDisclaimer)
                builder.setSpan(StyleSpan(Typeface.BOLD), start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                builder
            } else {
                ""
            }
            holder.bottomDisclaimerText.setVisibleState(hasBottom)
            holder.bottomDisclaimerText.text = if (hasBottom) {
                val builder = SpannableStringBuilder()
                val start = builder.length
                builder.append(resp.bottomDisclaimer)
                builder.setSpan(StyleSpan(Typeface.BOLD), start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                builder
            } else {
                ""
            }
            // The layout params are reassigned after editing so the view re-lays out with the new
            // margin.
            val loginTextParams = holder.miniGoLoginText.layoutParams as ViewGroup.MarginLayoutParams
            loginTextParams.bottomMargin = if (hasBottom) EnhanceUtils.dpToPx(75) else EnhanceUtils.dpToPx(32)
            holder.miniGoLoginText.layoutParams = loginTextParams
            val upgradeParams = holder.miniCheckUpgrade.layoutParams as ViewGroup.MarginLayoutParams
            upgradeParams.bottomMargin = if (hasBottom) EnhanceUtils.dpToPx(75) else EnhanceUtils.dpToPx(40)
            holder.miniCheckUpgrade.layoutParams = upgradeParams
        }
    }

    /**
     * Called with the micro-help config from `fetch`. Returns early when detached. All three help
     * icons are hidden first, so an exception part-way leaves them hidden rather than stale.
     */
    private fun updateMicro(resp: HelpFreeTimeConfig) {
        if (!ViewCompat.isAttachedToWindow(this)) return
        viewHolder?.miniFreeTimeHelp?.visibility = View.GONE
        viewHolder?.miniNoPayFreeTimeHelp?.visibility = View.GONE
        viewHolder?.miniVipHelp?.visibility = View.GONE
        try {
            // Newlines become `<br/>` because `Html.fromHtml` treats raw newlines as whitespace.
            val text = resp.helpFreeTimeMsg?.replace("\n", "<br/>")
            val content = Html.fromHtml(text ?: "")
            val info = userInfo
            // Uses the cached user info when present. Otherwise it fetches it with no failure
            // callback, so on failure the VIP help icon simply stays hidden.
            if (info != null) {
                updateVipHelp(info)
            } else {
                PluginManager.get(UserInfoManager::class.java)
                    .fetchUserInfo(SimpleHttp.ResponseCallback<UserInfoResponse> { updateVipHelp(it) }, null)
            }
            // Both free-time help icons follow the same rule: hidden when the help message is null
            // or blank, visible otherwise.
            viewHolder?.miniFreeTimeHelp?.visibility =
                if (resp.helpFreeTimeMsg.isNullOrBlank()) View.GONE else View.VISIBLE
            viewHolder?.miniNoPayFreeTimeHelp?.visibility =
                if (resp.helpFreeTimeMsg.isNullOrBlank()) View.GONE else View.VISIBLE
            viewHolder?.miniFreeTimeHelp?.setOnClickListener {
            }
            viewHolder?.miniNoPayFreeTimeHelp?.setOnClickListener {
            }
            // The touch areas of the small icons are widened by 30dp on one axis.
            viewHolder?.miniFreeTimeHelp?.expandTouchArea(EnhanceUtils.dpToPx(30), 0)
            viewHolder?.miniNoPayFreeTimeHelp?.expandTouchArea(EnhanceUtils.dpToPx(30), 0)
        } catch (e: Exception) {
            XLogHelper.error(TAG, e)
        }
    }

    /**
     * Clearing `announcementRequested` lets the next login request announcements again.
     * `refreshUserInfo(null)` brings back the login entry, unless the view is detached or gaming.
     * Two DialogConfig events with empty text follow: one with the `Int.MAX_VALUE` duration used
     * by the login toasts, one with the default duration.
     */
    override fun onAccountLogout() {
        announcementRequested = false
        XLogHelper.info(TAG, "accountLogout")
        refreshUserInfo(null)
        viewHolder?.miniCheckUpgrade?.setGone()
        EventBusHolder.bus.post(DialogConfig("", Int.MAX_VALUE))
        EventBusHolder.bus.post(DialogConfig(""))
    }

    /**
     * Called by the launcher for each status change. Only while `gaming` is true, and only for a
     * status outside the pending, detecting and pending-ticket set, it reschedules the
     * auto-recover task. A null status matches none of the four, so it also reschedules. Example:
     * PENDING leaves the panel hidden; any other status redraws it 16ms later.
     */
    override fun onStatusChanged(
        status: GameLauncher.LauncherStatus?,
        code: Int,
        statusInfo: GameLauncher.LaunchResult?
    ) {
        if (gaming &&
            !(GameLauncher.LauncherStatus.PENDING == status ||
                    GameLauncher.LauncherStatus.BANDWIDTH_DETECTING == status ||
                    GameLauncher.LauncherStatus.LATENCY_DETECTING == status ||
                    GameLauncher.LauncherStatus.PENDING_TICKET == status
                    )
        ) {
            // clear previous auto recover mode task, resubmit new task
            val task = autoRecoverRunnable
            if (task != null) {
                // Removing the earlier post first means bursts of status changes collapse into a
                // single recovery run.
                CGApp.getMainHandler().removeCallbacks(task)
            }
            CGApp.getMainHandler().postDelayed(getAutoRecoverTask(), 16L)
        }
    }

    /**
     * Reads the first-login flag and the last-login date from keys suffixed with the user id, so
     * each account is tracked separately. The flags are set before `fetch` because `fetch` →
     * `refreshUserInfo` → `checkLoginToast` reads them.
     */
    override fun onAccountLogin(userId: String) {
        XLogHelper.infoFormat(TAG, "accountLogin", userId)
        firstLogin = UserCenterPrefs.getBoolean("SP_MINI_FIRST_LOGIN$userId", true)
        lastLoginDate = UserCenterPrefs.getString("SP_MINI_LAST_LOGIN_DATE$userId", "")
        if (firstLogin) {
            // Stored as false at once, so the new-user toast is flagged only on the first login of
            // this user in this preference store.
            UserCenterPrefs.putBoolean("SP_MINI_FIRST_LOGIN$userId", false)
            showNewUserToast = true
            firstLogin = false
        }
        checkUpgrade()

        val currDate = TimeUtils.dateFormat.format(Date(System.currentTimeMillis()))
        // Compares formatted date strings. An empty stored date, as on a first login, always
        // differs from today and marks today's first login.
        if (lastLoginDate == currDate) {
            XLogHelper.info(TAG, "have login today, today's date: $currDate")
        } else {
            XLogHelper.info(TAG, "haven't login today, today's date: $currDate, lastLoginDate: $lastLoginDate")
            // record most recent login date
            UserCenterPrefs.putString("SP_MINI_LAST_LOGIN_DATE$userId", currDate)
            todayFirstLogin = true
        }
        // Fetches user data and config, then starts both gift queries. The callbacks of these
        // requests may arrive in any order.
        fetch()
        getUnReadOrAutoAcquireGiftInfo()
    }

    fun checkUpgrade() {
        // A silent check (`false`) with an empty callback wrapper, run on each login.
        upgradeManager.checkUpgrade(getActivityFromContext(), false, UpgradeCallbackWrapper { })
    }

    /**
     * Runs the whole refresh. When logged in, it requests user info, micro help and the mini
     * config (which updates the play-time button), then the customize settings. When logged out,
     * it shows the login entry. In both cases it then syncs the mini config and several setting
     * groups and requests the page config, which drives the background, login-cache clearing,
     * pre-start and disclaimers.
     */
    fun fetch() {
        XLogHelper.debug(TAG, "fetch")
        if (AccountPrefUtil.getInstance().isLogin()) {
            PluginManager.get(UserInfoManager::class.java).fetchUserInfo(
                SimpleHttp.ResponseCallback<UserInfoResponse> { info ->
                    refreshUserInfo(info)
                },
                SimpleHttp.FailCallback { _, _ ->
                    refreshUserInfo()
                    val title = getStringById(R.string.mini_network_error)
                    val sure = getStringById(R.string.mini_click_to_retry)
                    val onRetry = View.OnClickListener { fetch() }
                    val activity = context as? AppCompatActivity
                    if (activity != null) {
                        val transaction = MPayDialogFragment.prepareTransaction(activity)
                        if (transaction != null) {
                            val dialog = MPayDialogFragment.newInstance(
                                MPayDialogFragment.DialogParams(R.layout.mini_error_dialog, title, sureText = sure),
                                onRetry
                            )
                            MPayDialogFragment.clearShowing()
                            dialog.showDialogAllowingStateLossForId(transaction, "MPayDialogFragment")
                        }
                    }
                })

            // Failures are ignored, so the help icons keep whatever state they had.
            SimpleHttp.api().requestMicroHelp(HelpFreeTimeConfig::class.java,
                PluginManager.get(LoginService::class.java).getConfig(ConfigKey.GAME_ID),
                PluginManager.get(LoginService::class.java).getConfig(ConfigKey.APP_CHANNEL),
                SimpleHttp.ResponseCallback<HelpFreeTimeConfig> { resp -> updateMicro(resp) },
                SimpleHttp.FailCallback { _, _ -> })

            val updateUi = Runnable {
                // The play-time button is visible only when the attract-flow config enables
                // support time.
                viewHolder?.miniGetPlayTime?.visibility =
                    if (AttractFlowHolder.isSupportTimeEnabled()) View.VISIBLE else View.GONE
                if (AttractFlowHolder.getAttractFlowDownloadLinkA().isNotEmpty()) {
                    // Requests the content length of download link A whenever it is non-empty; the
                    // result callback does nothing here.
                    ContentLengthCache.fetchContentLength(AttractFlowHolder.getAttractFlowDownloadLinkA()) { }
                }
            }
            GameConfigHolder.syncFromServer("mini", updateUi)

            CustomizeSettings.fetchSetting("apk_decoder_model_override", Build.MODEL)
            CustomizeSettings.fetchSetting(
                "apk_decoder_cpu_override",
                DevicesUtils.getCpu(CGApp.getApplicationContext())
            )
            CustomizeSettings.fetchSetting("apk_camera_size_model", Build.MODEL, true)
        } else {
            refreshUserInfo(null)
        }

        // Runs regardless of login state, so a logged-in fetch syncs the mini config twice: once
        // with `updateUi`, once with an empty runnable.
        GameConfigHolder.syncFromServer("mini", Runnable { })

        CustomizeSettings.syncGroup("customize_non_op_time")
        CustomizeSettings.syncGroup("customize_non_op_notice_time")
        CustomizeSettings.syncGroup("toast_msg")
        CustomizeSettings.syncGroup("va_v2_patch")
        CustomizeSettings.syncGroup("gaming_rtc_android")

        SimpleHttp.api().requestPageConfig(CloudGameConfig::class.java,
            PluginManager.get(LoginService::class.java).getConfig(ConfigKey.GAME_ID),
            PluginManager.get(LoginService::class.java).getConfig(ConfigKey.APP_CHANNEL),
            MiniUtils.getGameApkMd5(),
            SimpleHttp.ResponseCallback<CloudGameConfig> { response ->
                if (if (DevicesUtils.isPad()) response.isPadBackgroundHttps() else response.isBackgroundHttps()) {
                    val bgUrl = if (DevicesUtils.isPad()) response.padBackground!! else response.background!!
                    viewHolder?.miniBg?.let { bg ->
                        ImageLoaderHolder.loader.load(
                            bg.context, bg, bgUrl, if (usePadBackground) {
                                padBackgroundId
                            } else {
                                R.drawable.mini_bg
                            }
                        )
                    }
                }
                // When the server asks, the login cache is cleared, and the login state is
                // refreshed if the user still counts as logged in afterwards.
                if (response.clearLogin) {
                    PluginManager.get(LoginService::class.java).clearLoginCache()

                    if (AccountPrefUtil.getInstance().isLogin()) {
                        PluginManager.get(LoginService::class.java).refreshLoginState()
                    }
                }

                // Logged-out users get a pre-start of the game with the same source and platform
                // strings that `goLogin` uses.
                if (!AccountPrefUtil.getInstance().isLogin()) {
                    val activity = getActivityFromContext()
                    if (activity != null) {
                        PluginManager.get(GameLaunchService::class.java)
                            .preStartGame(activity, "dzpd_mini_1", "mobile")
                    }
                }

                updateDisclaimer(response)
            },
            SimpleHttp.FailCallback { _, _ -> })
    }

    @Subscribe("on_lite_video_save_event")
    fun on(event: LiteVideoSaveEvent?) {
        // Null events are ignored. Trace: progress 10 shows the layout and sets the flag; the user
        // closes it; progress 20 keeps it hidden because the flag is set; saving=false hides it
        // and clears the flag, so the next save shows it again.
        if (event == null) {
            return
        }
        if (!event.saving) {
            viewHolder?.miniLiteVideoLayout?.visibility = View.GONE
            liteVideoSaving = false
            return
        }
        if (!liteVideoSaving) {
            if (viewHolder?.miniLiteVideoLayout?.visibility == View.INVISIBLE ||
                viewHolder?.miniLiteVideoLayout?.visibility == View.GONE
            ) {
                viewHolder?.miniLiteVideoLayout?.visibility = View.VISIBLE
            }
        }
        liteVideoSaving = true
        // The progress value fills the format argument of the resource string on each event.
        viewHolder?.miniLiteVideoText?.text =
            CGApp.getResources().getString(R.string.gaming_lite_video_save_progress, event.progress)
        // Re-registers the same hide-only close action set in `init`.
        viewHolder?.miniLiteVideoClose?.setOnClickListener {
            viewHolder?.miniLiteVideoLayout?.visibility = View.GONE
        }
    }

    /**
     * Every registration here has a matching removal in `onDetachedFromWindow`. Requires
     * `GameLauncher.instance` to be a `GameLauncher.DefaultLauncher`.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // `observeForever` keeps the observer until it is removed, which `onDetachedFromWindow`
        // does. The LiteVideo, register, toast, appointment, restart and upgrade handlers start
        // receiving events once the bus registration below runs.
        PluginManager.getByGroup("account", UserSession::class.java).getUserInfoModel().userInfoLiveData
            .observeForever(accountObserver)
        PluginManager.get(UserInfoManager::class.java).registerListener(this, false)
        EventBusHolder.bus.register(this)
        (GameLauncher.instance as GameLauncher.DefaultLauncher).listeners.add(this)
        // Applies the layout from the configuration's orientation right away, before any layout
        // pass. Later changes come from the aspect ratio in `onLayoutChange`.
        updateLayoutForOrientation(context.resources.configuration.orientation)
        addOnLayoutChangeListener(this)
    }

    override fun onDetachedFromWindow() {
        // Removal mirrors the attach order. The upgrade dialog is also dismissed and released so
        // it does not outlive the view.
        EventBusHolder.bus.unregister(this)
        removeOnLayoutChangeListener(this)
        upgradeManager.onDismissCallback = null
        upgradeManager.dialog?.dismiss()
        upgradeManager.dialog = null
        PluginManager.getByGroup("account", UserSession::class.java).getUserInfoModel().userInfoLiveData
            .removeObserver(accountObserver)
        PluginManager.get(UserInfoManager::class.java).unregisterListener(this)
        (GameLauncher.instance as GameLauncher.DefaultLauncher).listeners.remove(this)
        // `super` runs last, after every registration has been removed.
        super.onDetachedFromWindow()
    }

    /**
     * Sets orientation-dependent margins. Landscape gives the bottom disclaimer 90dp side margins;
     * portrait gives none. The top disclaimer's top margin equals the cutout height only in
     * portrait when the window is drawn under the cutout, and it stays unchanged when no activity
     * is found. In portrait, the upgrade button and the lite-video layout sit 60% of the display
     * height above the bottom; for example, 2400px gives 1440px.
     */
    fun updateLayoutForOrientation(screenOrientation: Int) {
        var drawnUnderCutout = true
        val isPortrait = screenOrientation == Configuration.ORIENTATION_PORTRAIT
        val holder = viewHolder
        if (holder != null) {
            val bottomParams = holder.bottomDisclaimerText.layoutParams as ViewGroup.MarginLayoutParams
            bottomParams.leftMargin = if (isPortrait) 0 else EnhanceUtils.dpToPx(90)
            bottomParams.rightMargin = if (isPortrait) 0 else EnhanceUtils.dpToPx(90)
            holder.bottomDisclaimerText.layoutParams = bottomParams

            val topParams = holder.topDisclaimerText.layoutParams as ViewGroup.MarginLayoutParams
            val activity = context.toActivity()
            if (activity != null) {
                var cutoutHeight = CutOutUtil.getActivityCutOutHeight(activity)
                if (isPortrait) {
                    // keeps a top margin only when the window is drawn under the cutout
                    val display = display
                    if (display != null) {
                        val rotation = display.rotation
                        val rect = Rect()
                        getWindowVisibleDisplayFrame(rect)
                        val point = Point()
                        display.getRealSize(point)
                        XLogHelper.info("CutOutUtil", "rotation: $rotation, decor rect: $rect, decor size: $point")
                        // Rotation 0 checks whether the visible frame starts below the top edge,
                        // and rotation 1 whether it starts right of the left edge. Rotation 3
                        // checks whether its right edge stops short of the real width. Any other
                        // rotation counts as not under the cutout. Example: rotation 3 with
                        // `rect.right == point.x` is drawn under, so the margin keeps the cutout
                        // height.
                        val notUnderCutout = when (rotation) {
                            0 -> rect.top != 0
                            1 -> rect.left != 0
                            else -> rotation != 3 || rect.right != point.x
                        }
                        if (notUnderCutout) {
                            drawnUnderCutout = false
                        }
                    } else {
                        drawnUnderCutout = false
                    }
                    if (!drawnUnderCutout) {
                        cutoutHeight = 0
                    }
                } else {
                    // Landscape never reserves a top margin for the cutout.
                    cutoutHeight = 0
                }
                topParams.topMargin = cutoutHeight
            }
            holder.topDisclaimerText.layoutParams = topParams

            val upgradeParams = holder.miniCheckUpgrade.layoutParams as ViewGroup.MarginLayoutParams
            upgradeParams.bottomMargin = if (isPortrait) {
                (context.resources.displayMetrics.heightPixels * 0.6).toInt()
            } else {
                0
            }
            holder.miniCheckUpgrade.layoutParams = upgradeParams

            val liteVideoParams = holder.miniLiteVideoLayout.layoutParams as ViewGroup.MarginLayoutParams
            liteVideoParams.bottomMargin = if (isPortrait) {
                (context.resources.displayMetrics.heightPixels * 0.6).toInt()
            } else {
                0
            }
            holder.miniLiteVideoLayout.layoutParams = liteVideoParams
        }
    }

    /**
     * Redraws the panel from `b`, with null meaning logged out or fetch failed. Detached calls
     * return without storing `b`. While `gaming`, the login, action and info layouts are all
     * hidden whatever `b` holds. Afterwards come the announcement request, the login toast check
     * and the multi-boxing entry, in that order.
     */
    fun refreshUserInfo(b: UserInfoResponse? = null) {
        if (!ViewCompat.isAttachedToWindow(this)) return
        userInfo = b

        if (gaming) {
            val holder = viewHolder
            if (holder != null) {
                holder.miniGoLogin.visibility = View.INVISIBLE
                holder.miniUserActionLayout.visibility = View.INVISIBLE
                holder.miniUserInfoLayout.visibility = View.INVISIBLE
            }
        } else {
            // Logged out: only the login entry shows. Logged in: the action and info layouts show
            // instead.
            viewHolder?.miniGoLogin?.visibility = if (b == null) View.VISIBLE else View.INVISIBLE
            viewHolder?.miniUserActionLayout?.visibility =
                if (b == null) View.INVISIBLE else View.VISIBLE
            viewHolder?.miniUserInfoLayout?.visibility =
                if (b == null) View.INVISIBLE else View.VISIBLE
        }

        if (b != null) {
            val isVip = b.isVip()
            val holder = viewHolder
            if (holder != null) {
                holder.miniAccount.text = b.account
                // The VIP icon appears for either VIP kind.
                if (!isVip && !b.isMiniVip()) {
                    holder.miniIconVip.setGone()
                } else {
                    holder.miniIconVip.setVisible()
                    holder.miniIconVip.setImageResource(R.drawable.common_icon_vip_vip_tag)
                }
                holder.miniFlagVipExpire.text = b.getMenuVipInfoMobile()
                holder.miniFreeTime.text = TimeUtils.formatWithFormats(
                    b.free_time_left, com.netease.android.cloudgame.tools.R.array.time_count_format_array)
                // In the free model, the no-pay time field shows a tip instead of the remaining
                // free time.
                holder.miniNoPayFreeTime.text = if (GameConfigHolder.isFreeModel()) {
                    getStringById(R.string.mini_free_model_tips)
                } else {
                    TimeUtils.formatWithFormats(
                        b.free_time_left, com.netease.android.cloudgame.tools.R.array.time_count_format_array)
                }
                holder.miniFlagNonVipTv.text = AttractFlowHolder.getVipTimeName()
                holder.miniFlagVipTv.text = AttractFlowHolder.getVipTimeName()
                holder.miniFreeTimeText.text = AttractFlowHolder.getFreeTimeName()
                holder.miniNoPayFreeTimeText.text = AttractFlowHolder.getFreeTimeName()
                // With the m-pay switch off and no paid time, the row shows whether VIP is opened.
                // Otherwise it shows the formatted paid time under the fee-time name. Example:
                // switch off and `m_pay_time` 0 gives the opened/not-opened text; `m_pay_time`
                // 3600 gives the formatted balance.
                if (!GameConfigHolder.isMPayTimeSwitchOn() && b.m_pay_time <= 0L) {
                    holder.miniVipTitle.text = AttractFlowHolder.getVipTimeName()
                    holder.miniVipTime.text =
                        getStringById(if (isVip) R.string.mini_vip_opened else R.string.mini_vip_not_opened)
                } else {
                    holder.miniVipTitle.text = AttractFlowHolder.getFeeTimeName()
                    holder.miniVipTime.text = TimeUtils.formatWithFormats(
                        b.m_pay_time, com.netease.android.cloudgame.tools.R.array.time_count_format_array)
                }

                val topPopupGradientBackground =
                    holder.rootView.findViewById<View>(R.id.top_popup_gradient_background)
                val accountBottomMargin: Int
                // With both switches off, the non-VIP flag is hidden. Either VIP kind shows the
                // free-time and VIP rows and the gradient; everyone else gets the no-pay row. Only
                // full VIP shows the VIP flag. Example: a mini-VIP who is not full VIP sees the
                // VIP rows, no flag, and a 14dp account margin.
                if (!GameConfigHolder.isMPayTimeSwitchOn() && !GameConfigHolder.isVipSubscriptionOn()) {
                    holder.miniFlagNonVipLayout.setGone()
                    holder.miniFreeTimeLayout.setVisibleState(b.isVip() || b.isMiniVip())
                    holder.miniVipLayout.setVisibleState(b.isVip() || b.isMiniVip())
                    holder.miniNoPayFreeTimeLayout.setVisibleState(!b.isVip() && !b.isMiniVip())
                    topPopupGradientBackground?.setVisibleState(b.isVip() || b.isMiniVip())
                    holder.miniFlagVipLayout.setVisibleState(b.isVip())
                    accountBottomMargin =
                        if (!b.isVip()) EnhanceUtils.dpToPx(14) else EnhanceUtils.dpToPx(0)
                } else {
                    // Both flags are shown first, then narrowed by `setVisibleState` and `setGone` below. The
                    // last call decides the final visibility.
                    holder.miniFlagVipLayout.setVisible()
                    holder.miniFlagNonVipLayout.setVisible()
                    holder.miniFlagVipLayout.setVisibleState(isVip)
                    if (GameConfigHolder.isVipSubscriptionOn()) {
                        holder.miniFlagNonVipLayout.setVisibleState(!isVip)
                    } else {
                        holder.miniFlagNonVipLayout.setGone()
                    }
                    holder.miniFreeTimeLayout.setVisible()
                    holder.miniVipLayout.setVisible()
                    holder.miniNoPayFreeTimeLayout.setGone()
                    topPopupGradientBackground?.setVisible()
                    accountBottomMargin = EnhanceUtils.dpToPx(0)
                }
                // The margin chosen in whichever branch ran is applied to the account row.
                val accountParams = holder.miniUserInfoAccountLayout.layoutParams as ViewGroup.MarginLayoutParams
                accountParams.bottomMargin = accountBottomMargin
                holder.miniUserInfoAccountLayout.layoutParams = accountParams
            }
            if (GameConfigHolder.getBoolean("mini", "announcement_switch", false)) {
                // The list is requested once per login. Any success opens the popup announcement
                // dialog without inspecting the response body.
                if (!announcementRequested) {
                    announcementRequested = true
                    var gameId = PluginManager.get(LoginService::class.java).getConfig(ConfigKey.GAME_ID)
                    try {
                        // If encoding throws, the error is logged and the raw game id is used in
                        // the url.
                        gameId = URLEncoder.encode(gameId, "UTF-8")
                    } catch (e: Exception) {
                        XLogHelper.error(TAG, e)
                    }
                    // Requests page 0 with 20 items.
                    val request = object : SimpleHttp.Request<Any>(
                        HexUtils.buildUrl(
                            "/api/v2/micro_announcements?game_id=%s&page=%d&per_page=%d",
                            gameId, 0, 20
                        )
                    ) {}
                    request.successCallback = SimpleHttp.ResponseCallback<Any> {
                        showAnnouncementDialog(true)
                    }
                    request.failCallback = AnnouncementFailCallback.INSTANCE
                    SimpleHttp.dispatcher.enqueue(request)
                }
            } else {
                // With the announcement switch off, both the entry and its red dot are hidden.
                viewHolder?.miniAnno?.visibility = View.GONE
                viewHolder?.miniAnnoRed?.visibility = View.GONE
            }
        }

        // The first call defers the toast check until the mini config has synced, since
        // `isFreeModel` reads that config. In the free model no login toast is checked.
        if (!configFetched) {
            val updateUI = Runnable {
                if (!GameConfigHolder.isFreeModel()) {
                    checkLoginToast(b)
                }
            }
            GameConfigHolder.syncFromServer("mini", updateUI)
            configFetched = true
        } else if (!GameConfigHolder.isFreeModel()) {
            checkLoginToast(b)
        }
        // Runs for null too, which hides the entry unless another stored user exists.
        updateMultiBoxing(b)
    }

    /**
     * The VIP help icon shows only when the matching title and body strings are both non-empty.
     * Paid time, from the switch or a positive `m_pay_time`, uses the pay-time strings. Otherwise
     * subscription mode uses the subscribe strings, and with neither the icon is hidden. Example:
     * no paid time, subscription on and both subscribe strings set gives a visible icon.
     */
    fun updateVipHelp(response: UserInfoResponse) {
        val isPayTime = GameConfigHolder.isMPayTimeSwitchOn() || response.m_pay_time > 0L
        val useSubscribe = GameConfigHolder.isVipSubscriptionOn()

        val enable = if (isPayTime) {
            GameConfigHolder.getStringOrDefault("mini", "help_pay_time_title", "").isNotEmpty()
                    && GameConfigHolder.getStringOrDefault("mini", "help_pay_time_content", "").isNotEmpty()
        } else if (!useSubscribe) {
            false
        } else {
            GameConfigHolder.getStringOrDefault("mini", "help_subscribe_time_title", "").isNotEmpty()
                    && GameConfigHolder.getStringOrDefault("mini", "help_subscribe_time_subscribe", "").isNotEmpty()
        }
        viewHolder?.miniVipHelp?.visibility = if (enable) View.VISIBLE else View.GONE
        viewHolder?.miniVipHelp?.setOnClickListener(View.OnClickListener { })
        viewHolder?.miniVipHelp?.expandTouchArea(EnhanceUtils.dpToPx(30), 0)
    }

    fun updateMultiBoxing(response: UserInfoResponse?) {
        // Counts stored multi-box users other than the current one. Example: two stored users
        // including the current one gives 1, so the entry shows. With a null response, nothing is
        // subtracted unless a stored id is null.
        val users = MultiBoxUserStore.getUsers(context)
        var count = users.size
        val userIds = users.map {
            it.getUserId()
        }
        if (userIds.contains(response?.userId)) {
            count--
        }
        if (getActivityFromContext() != null) {
            // Needs a valid activity, the config switch and at least one other user. Before the
            // guide is clicked the guide shows; afterwards the plain entry shows, never both.
            if (FontHelper.isActivityValid(EnhanceUtils.getActivity(context))
                && GameConfigHolder.getBoolean("mini", "support_multiboxing_switch", false)
                && count > 0
            ) {
                viewHolder?.miniUserInfoMultiBoxingGuideLayout?.setVisibleState(
                    !context.getSharedPreferences("cg_multi_box", Context.MODE_PRIVATE)
                        .getBoolean("multi_box_guide_is_clicked", false)
                )
                viewHolder?.miniMultiBoxing?.setVisibleState(
                    context.getSharedPreferences("cg_multi_box", Context.MODE_PRIVATE)
                        .getBoolean("multi_box_guide_is_clicked", false)
                )
                return
            }
        }
        // Every failed condition ends here, hiding both views.
        viewHolder?.miniMultiBoxing?.setGone()
        viewHolder?.miniUserInfoMultiBoxingGuideLayout?.setGone()
    }

    @Subscribe("mini register not pass")
    fun on(event: RegisterNotPassEvent) {
        // Blank messages are ignored, and the dialog is only shown to logged-out users.
        if (!event.message.isBlank()) {
            if (!AccountPrefUtil.getInstance().isLogin()) {
                // Code 3117 selects the no-extra-quota title; every other code gets the
                // time-period title.
                val titleRes = if (event.code == 3117) {
                    R.string.general_register_no_extra_quota
                } else {
                    R.string.general_register_not_within_time_period
                }
                val activity = context.toActivity()
                if (activity != null) {
                    val dialog = UpgradeDialog(activity)
                    dialog.setTitleText(titleRes)
                    dialog.message = event.message
                    dialog.setPositiveButton(R.string.general_goto_official_website, View.OnClickListener { })
                    dialog.negativeText = dialog.context.getString(R.string.common_cancel)
                    dialog.negativeListener = null
                    // Only the buttons or the negative text can close this dialog; touches outside
                    // it do not.
                    dialog.setCanceledOnTouchOutside(false)
                    dialog.dismissListener = DialogInterface.OnDismissListener { }
                    dialog.show()
                }
            }
        }
    }

    /**
     * When the server auto-grants a pack, the pack is stored as read under a user-and-pack key.
     * That is the same key `getUnReadGift` checks, so the pack no longer counts as unread. The
     * success dialog opens if an activity is found.
     */
    private fun getAutoAcquireGift() {
        PluginManager.get(GiftModule::class.java).queryAutoAcquireGift(
            SimpleHttp.ResponseCallback<GiftPackInfo> { info ->
                val giftPackId = info.giftPackId
                if (!giftPackId.isNullOrBlank()) {
                    val packId = info.giftPackId
                    val uid = AccountPrefUtil.getInstance().getUserId()
                    if (packId != null) {
                        val editor = context.getSharedPreferences("welfare_read", Context.MODE_PRIVATE).edit()
                        editor.putBoolean("KEY_MINI_WELFARE_HAS_READ_${uid}_$packId", true)
                        editor.apply()
                    }
                    val activity = getActivityFromContext()
                    if (activity != null) {
                        GameGiftAcquireSuccessDialog(info, activity, GiftAcquireDialogCallback(activity)).show()
                    }
                }
            },
            SimpleHttp.FailCallback { _, _ -> })
    }

    /**
     * Creates the recovery runnable on first use and returns the same instance afterwards. When
     * run, it leaves the gaming state and redraws with the cached `userInfo`. If `gaming` is
     * already false, it does nothing.
     */
    fun getAutoRecoverTask(): Runnable {
        var task = autoRecoverRunnable
        if (task == null) {
            task = Runnable {
                if (gaming) {
                    gaming = false
                    refreshUserInfo(userInfo)
                }
            }
            autoRecoverRunnable = task
        }
        return task
    }

    fun getGamingTime() {
        // The dismiss callback calls `fetch`, so balances are refreshed after the pay flow closes.
        PluginManager.get(PayService::class.java)
            .launchPay(context as Activity, "mini_user_info", object : DismissCallback {
                override fun call() {
                    fetch()
                }
            })
    }

    /**
     * Finds the first pack in the special list without a read flag for the current user. A pack
     * with a null id can never be marked read, so it always counts as unread. Any unread pack
     * posts a 3000ms toast of style 3.
     */
    private fun getUnReadGift() {
        PluginManager.get(GiftModule::class.java).queryGiftPacks(
            "micro_special_pack",
            SimpleHttp.ResponseCallback<GiftPackListInfo> { info ->
                val giftPacks = info.giftPacks
                var unreadPack: GiftPackInfo? = null
                if (giftPacks != null) {
                    for (pack in giftPacks) {
                        val giftPackId = pack.giftPackId
                        val uid = AccountPrefUtil.getInstance().getUserId()
                        var hasRead = false
                        if (giftPackId != null) {
                            hasRead = context.getSharedPreferences("welfare_read", Context.MODE_PRIVATE)
                                .getBoolean("KEY_MINI_WELFARE_HAS_READ_${uid}_$giftPackId", false)
                        }

                        if (!hasRead) {
                            unreadPack = pack
                            break
                        }
                    }
                }

                if (unreadPack != null) {
                    EventBusHolder.bus.post(
                        DialogConfig(
                            getStringById(R.string.general_view_user_normal_mode_has_un_acquire_gift), 3000,
                            getStringById(R.string.general_view_welfare_click_watch),
                            style = 3,
                            clickListener = View.OnClickListener {
                            })
                    )
                }
            },
            SimpleHttp.FailCallback { _, _ -> })
    }

    private fun getUnReadOrAutoAcquireGiftInfo() {
        // Both queries start together and neither waits for the other.
        getUnReadGift()
        getAutoAcquireGift()
    }

    fun accountChange() {
    }

    @Subscribe("logic top toast in game")
    fun on(event: ResponseTopToast) {
        // A toast needs a non-empty message, a positive duration and an in-app flag. Since `&&`
        // binds tighter than `||`, the three hide rules are independent: each pairs one hide
        // switch with one business type and one exhausted type. Business type 2 also triggers
        // `fetch` before the toast is posted.
        if (!TextUtils.isEmpty(event.msg) && event.durationMs > 0 && event.isToastInApp()) {
            if (GameConfigHolder.hideAllTimeQuotaToast() && event.businessType == 4
                && event.businessExhaustedType == 1
                || GameConfigHolder.hideMobileTimeQuotaToast() && event.businessType == 4
                && event.businessExhaustedType == 3
                || GameConfigHolder.hideWifiTimeQuotaToast() && event.businessType == 3
                && event.businessExhaustedType == 2
            ) {
                return
            }
            if (event.businessType == 2) {
                fetch()
            }
            EventBusHolder.bus.post(
                DialogConfig(
                    event.msg!!,
                    event.durationMs
                )
            )
        }
    }

    @Subscribe("mini appointment webview destroy")
    fun on(event: AppointmentWebViewDestroyEvent) {
        // Closes the appointment reminder if one exists, then continues to the game, the step the
        // reminder postponed.
        appointmentDialog?.dismiss()
        goLogin()
    }

    @Subscribe("RestartGameEvent")
    fun on(event: RestartGameEvent) {
        goLogin()
    }

    @Subscribe("onUpgrade")
    fun on(event: UpgradeEvent) {
        // A silent upgrade check, like the one run on login.
        upgradeManager.checkUpgrade(getActivityFromContext(), false)
    }

    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Orientation is judged by the view's own bounds; an equal width and height counts as
        // landscape. Example: 1080×2340 is portrait. Margins are recomputed only when the result
        // changes.
        val newOrientation = if (bottom - top > right - left) {
            Configuration.ORIENTATION_PORTRAIT
        } else {
            Configuration.ORIENTATION_LANDSCAPE
        }
        if (orientation != newOrientation) {
            orientation = newOrientation
            updateLayoutForOrientation(newOrientation)
        }
    }

    fun goLogin() {
        // Requires the context to be an Activity.
        PluginManager.get(GameLaunchService::class.java)
            .startGame(context as Activity, "dzpd_mini_1", "mobile", "game_detail_ui")
    }

    /**
     * Does nothing while the login text is detached or the panel is in the gaming state.
     */
    fun showGoLoginText(show: Boolean) {
        val loginText = viewHolder?.miniGoLoginText
        if (loginText != null) {
            if (!ViewCompat.isAttachedToWindow(loginText)) {
                return
            }
            if (gaming) {
                return
            }
            viewHolder?.miniGoLoginText?.visibility = if (show) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Login toasts are for non-VIP users only. The new-user flag is dropped when the account was
     * not created today (`createTime` is in seconds, hence ×1000). If neither flag remains, no
     * request is sent.
     */
    fun checkLoginToast(b: UserInfoResponse?) {
        if (b == null) {
            return
        }
        if (!b.isVip()) {
            if (showNewUserToast && !TimeUtils.isSameDay(b.createTime * 1000)) {
                showNewUserToast = false
            }
            if (!showNewUserToast && !todayFirstLogin) {
                return
            }
            SimpleHttp.api().requestLoginConfig(CloudGameConfig::class.java,
                PluginManager.get(LoginService::class.java).getConfig(ConfigKey.GAME_ID),
                PluginManager.get(LoginService::class.java).getConfig(ConfigKey.APP_CHANNEL),
                MiniUtils.getGameApkMd5(),
                SimpleHttp.ResponseCallback<CloudGameConfig> { response ->
                    if (showNewUserToast) {
                        // A positive new-user free time shows the new-user toast and clears
                        // `todayFirstLogin`, so the daily toast is skipped for the same login.
                        if (response.newUserFreeTime.toIntSafe() > 0) {
                            val text = response.newUserFreeToast.emptyToDefault(
                                getFormattedStringById(
                                    R.string.general_new_user_login_top_toast_txt,
                                    AttractFlowHolder.getFreeTimeName(), AttractFlowHolder.getFreeTimeName(),
                                    TimeUtils.formatWithFormats(
                                        b.free_time_left,
                                        com.netease.android.cloudgame.tools.R.array.time_count_format_array
                                    )
                                )
                            )
                            // `Int.MAX_VALUE` is the same duration that `onAccountLogout` posts
                            // with empty text.
                            EventBusHolder.bus.post(DialogConfig(text ?: "", Int.MAX_VALUE))
                            todayFirstLogin = false
                        }
                        showNewUserToast = false
                    }
                    if (todayFirstLogin) {
                        // The daily toast needs an awarded daily time and a positive award count
                        // strictly below a positive limit. Example: count 2 and limit 5 shows it;
                        // count 5 and limit 5 does not. Values that `toIntSafe` cannot parse do
                        // not pass.
                        if (b.dailyAwardFreeTime > 0L && response.dailyAwardCount.toIntSafe() > 0 &&
                            response.dailyFreeTimeLimit.toIntSafe() > 0 &&
                            response.dailyAwardCount.toIntSafe() < response.dailyFreeTimeLimit.toIntSafe()
                        ) {
                            val text = response.loginFreeToast.emptyToDefault(
                                getFormattedStringById(
                                    R.string.general_today_login_top_toast_txt,
                                    AttractFlowHolder.getFreeTimeName(), AttractFlowHolder.getFreeTimeName(),
                                    TimeUtils.formatWithFormats(
                                        b.free_time_left,
                                        com.netease.android.cloudgame.tools.R.array.time_count_format_array
                                    )
                                )
                            )
                            EventBusHolder.bus.post(DialogConfig(text ?: "", Int.MAX_VALUE))
                        }
                        // clear todayFirstLogin flag
                        todayFirstLogin = false
                    }
                },
                SimpleHttp.FailCallback { _, _ -> })
        }
    }
}
