/*
 * Hosts a mobile cloud-gaming session in a fragment. It builds the game view and runtime context
 * from the RuntimeRequest in its arguments, and forwards lifecycle, key, touch and configuration
 * events to them. Resume and stop can be triggered both by the fragment lifecycle and by event-bus
 * events, and both paths share resumeGaming and onStopInternal. After the view exists, it sends
 * background HTTP requests for gifts, login-bonus texts and multiboxing state; their callbacks
 * show dialogs or post toast configs on the shared bus. Back presses never close the screen
 * directly but are turned into BackPressEvent posts.
 */
package com.netease.ncg.hex

import android.content.Intent
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import com.netease.android.cloudgame.db.AccountKey
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.gaming.core.CGRtcConfig
import com.netease.android.cloudgame.gaming.core.RuntimeRequest
import com.netease.android.cloudgame.gaming.core.ShakeHandler
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.export.data.GiftPackInfo
import com.netease.android.cloudgame.plugin.export.interfaces.ConfigKey
import com.netease.android.cloudgame.plugin.gift.dialog.GameGiftAcquireSuccessDialog
import com.netease.android.cloudgame.utils.MiniUtils
import com.netease.android.cloudgame.utils.getFormattedStringById
import java.io.Serializable
import java.util.Date

/**
 * The runtime context is created with the fragment and lives until onDestroy; the game controller
 * and shake handler exist only after onCreateView.
 */
class MobileFragment : BaseMiniFragment(), Tagged, RuntimeProvider, GameRuntime.BackPressListener{
    /**
     * -1 matches no Configuration orientation value, so the first applyOrientation call always
     * applies a layout.
     */
    var orientation = -1
    var gameController: GameViewController? = null
    lateinit var rootView: View
    val runtimeContext: GameRuntime = DefaultRuntimeContext()
    val keyEventDispatcher = KeyEventDispatcher()
    var shakeHandler: ShakeHandler? = null
    /**
     * Tracks whether the back key went down in this fragment, so that a key release without a
     * preceding press is ignored.
     */
    var backKeyDown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pairs with the unregister in onDestroy, so the @Subscribe handlers receive events for
        // the whole fragment lifetime.
        EventBusHolder2.getBus().register(this)
    }

    /**
     * Passes activity results on to the reporter's handler and, when one exists, to the runtime's
     * upload controller.
     */
    override fun onActivityResult2(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ReporterHolder.getActivityResultHandler().handleActivityResult(requestCode, resultCode, data)
        runtimeContext.getUploadController()?.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        XLogHelper.verboseTagged("MobileFragment", "onCreateView")
        val args = arguments
        var serializable: Serializable? = null
        if (args != null) {
            // A failed read is logged and then treated like a missing request.
            try {
                serializable = args.getSerializable("request")
            } catch (e: Exception) {
                XLogHelper.throwableStack(e)
            }
        }

        // Without a valid request the host is asked to finish, but the view is still inflated and
        // returned, so onCreateView completes normally.
        if (serializable !is RuntimeRequest || !runtimeContext.initRequest(serializable)) {
            host.finish()
        }

        rootView = inflater.inflate(R.layout.gaming_mobile_activity, container, false)
        // Resets several process-wide flags at the start of each session.
        LocalPrefs.setHasAgreedLocalPermission(false)
        RtcReporterStarted.setEnabled(false)
        MultiBoxUserStore.setLoaded(false)
        // onDestroyView clears the keep-screen-on flag again.
        host.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        host.volumeControlStream = AudioManager.STREAM_MUSIC
        gameController = GameViewController()
        shakeHandler = ShakeHandler(host)
        CGRtcConfig.configureRtc()
        gameController!!.createView(host, rootView.findViewById<ConstraintLayout>(R.id.root_view)).let {
            CGRtcConfig.attachLayoutListener(it)
        }
        runtimeContext.attachGameView(gameController)
        CGService.formatApiPath("/api/v2/games/%s", "dzpd_mini_1").let { url ->
            val giftRequest = GiftAcquireCallback(this, url)
            SimpleHttp.getInstance().send(giftRequest)
        }
        // Applies the current orientation once, so the layout matches before any configuration
        // change arrives.
        if (context != null) {
            applyOrientation(context!!.resources.configuration.orientation)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        XLogHelper.verboseTagged("MobileFragment", "onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        // The login-bonus check runs only for signed-in, non-guest users who still have free time
        // left; the free model skips it.
        if (!GameConfigHolder.isFreeModel()) {
            val userId = PluginManager.getPlugin(UserInfoManager::class.java).getCurrentUserId()
            val isGuest = PluginManager.getPlugin(UserInfoManager::class.java).isGuest()
            val userMs = PluginManager.getPlugin(UserInfoManager::class.java).getCoinBalance()
            val remainingTime = PluginManager.getPlugin(UserInfoManager::class.java).getRemainingTime()
            val freeTimeMs = PluginManager.getPlugin(UserInfoManager::class.java)
                .getAccountValue(AccountKey.MOBILE_FREE_TIME_LEFT, 0)
            if (userId != null && userMs != null && !isGuest && freeTimeMs > 0) {
                val freeTimeS = TimeUtils.formatWithFormats(
                    freeTimeMs.toLong(),
                    R.array.time_count_format_array
                )
                // Both markers are stored per user id. isFirstLoginToday requires the first-login
                // flag to still be set and the value from getCoinBalance, scaled by 1000, to fall
                // on the current day.
                var firstLogin = UserCenterPrefs.getBoolean("SP_MINI_FIRST_LOGIN" + userId, true)
                val isFirstLoginToday =
                    firstLogin && TimeUtils.isSameDay(userMs.toLong() * 1000)
                val lastLoginDate = UserCenterPrefs.getString("SP_MINI_LAST_LOGIN_DATE" + userId, "")
                val today = TimeUtils.formatTimestamp(System.currentTimeMillis() / 1000, "yyyy-MM-dd")
                // Compares the stored "yyyy-MM-dd" string with today's, so the first session on a
                // new calendar day sets isDateChanged even for a returning user.
                var isDateChanged = !lastLoginDate.equals(today)
                // The markers are written before the request is sent, so if the request fails, the
                // toasts are not retried on a later view the same day.
                if (firstLogin) {
                    UserCenterPrefs.putBoolean("SP_MINI_FIRST_LOGIN" + userId, false)
                }
                if (isDateChanged) {
                    UserCenterPrefs.putString("SP_MINI_LAST_LOGIN_DATE" + userId, today)
                }
                // Only ask the server for toast texts when a login bonus may apply
                if (isFirstLoginToday || isDateChanged) {
                    CGService.formatApiPath("/api/v1/micro_configs").let { url ->
                        val request = MicroConfigRequest(this, url)
                        val gameId = PluginManager.getPlugin(LoginService::class.java).getConfig(ConfigKey.GAME_ID)
                        request.params.put("game_id", gameId)
                        val channel = PluginManager.getPlugin(LoginService::class.java).getConfig(ConfigKey.APP_CHANNEL)
                        request.params.put("app_channel", channel)
                        val appKey = MiniUtils.getGameApkMd5()
                        request.params.put("app_key", appKey)
                        request.onSuccess = {
                            showLoginToasts(
                                isFirstLoginToday,
                                freeTimeS,
                                isDateChanged,
                                remainingTime,
                                it
                            )
                        }
                        request.onFail = { code, msg ->
                            XLogHelper.errorTagged("MobileFragment", msg)
                        }
                        SimpleHttp.getInstance().send(request)
                    }
                }
            }
        }

        // A granted gift pack is shown through showGiftPackDialog; failures are only logged.
        PluginManager.getPlugin(GiftModule::class.java).autoAcquireGift(this::showGiftPackDialog) { code, msg ->
            XLogHelper.errorTagged("MobileFragment", "get auto acquire gift fail, errorCode: $code, errorMsg: $msg")
        }

        // Sends operate_type 2 for this game. On success the current user is removed from
        // MultiBoxUserStore; failures are ignored.
        CGService.formatApiPath("/api/v2/game-multiboxing").let { url ->
            val request = MultiBoxingRequest(this, url)
            val operateType = 2
            request.params.put("operate_type", operateType)
            request.params.put("game_code", "dzpd_mini_1")
            request.onSuccess = {
                val userId = PluginManager.getPlugin(UserInfoManager::class.java).getCurrentUserId()
                if (!TextUtils.isEmpty(userId)) {
                    if (context != null) {
                        MultiBoxUserStore.removeUser(context!!, userId!!)
                    }
                }

            }
            request.onFail = { code, msg ->

            }
            SimpleHttp.getInstance().send(request)
        }
    }

    override fun onDestroy() {
        XLogHelper.verboseTagged("MobileFragment", "onDestroy")
        // Tears down the runtime and the shake sensor manager, then stops bus delivery, so neither
        // bus events nor shake input reach the fragment afterwards.
        runtimeContext.destroy()
        shakeHandler?.sensorManager = null
        EventBusHolder2.getBus().unregister(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        host.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onDestroyView()
    }

    /**
     * Lets other components resume the game without a lifecycle callback; it runs the same steps
     * as onResume, so those steps may run twice.
     */
    @Subscribe("mobile fragment resume")
    fun on(event: MobileResumeEvent) {
        resumeGaming()
    }

    override fun onPause() {
        XLogHelper.verboseTagged("MobileFragment", "onPause")
        super.onPause()
    }

    override fun onResume() {
        resumeGaming()
        super.onResume()
    }

    /**
     * Mirrors onStop, so a stop can be triggered from the bus as well as from the lifecycle.
     */
    @Subscribe("mobile fragment stop")
    fun on(event: MobileStopEvent) {
        onStopInternal()
    }

    override fun onStop() {
        onStopInternal()
        super.onStop()
    }

    /**
     * Resumes the controller and runtime, and re-registers the shake sensor that onStopInternal
     * unregisters.
     */
    fun resumeGaming() {
        XLogHelper.verboseTagged("MobileFragment", "onResume")
        gameController?.resume()
        runtimeContext.resumeGame()
        shakeHandler?.registerSensor()
    }

    /**
     * Pauses the controller, unregisters the shake listener and marks it as not listening, then
     * passes 15000 to scheduleRelease instead of destroying the runtime; only onDestroy destroys
     * it.
     */
    fun onStopInternal() {
        XLogHelper.verboseTagged("MobileFragment", "onStop")
        gameController?.pause()
        shakeHandler?.let {
            it.sensorManager?.unregisterListener(it)
            it.isListening = false
        }
        runtimeContext.scheduleRelease(15000)
    }

    override fun getPageName(): String {
        return "com.netease.android.cloudgame.gaming.MobileFragment"
    }

    override fun get(): GameRuntime {
        return runtimeContext
    }

    override fun getGameView(): GameViewController? {
        return gameController
    }

    /**
     * Showing the fragment refreshes input the same way the end of a touch does.
     */
    override fun onShow() {
        runtimeContext.refreshInput()
    }

    override fun onHide() {
        EventBusHolder2.getBus().post(MenuView.UserLeaveEvent())
    }

    /**
     * Always consumes the press and leaves the decision to whoever handles BackPressEvent.
     */
    override fun onBackPressed(): Boolean {
        EventBusHolder2.getBus().post(MenuView.BackPressEvent())
        return true
    }

    override fun onKeyEvent(keyEvent: KeyEvent?): Boolean {
        // The back key is consumed here and only acts on release after a matching press
        if (keyEvent != null && keyEvent.keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                backKeyDown = true
            } else if (keyEvent.action == KeyEvent.ACTION_UP && backKeyDown) {
                backKeyDown = false
                EventBusHolder2.getBus().post(MenuView.BackPressEvent())
            }
            return true
        }
        // Only keyboard events from devices that are not gamepads go to the key dispatcher; all
        // other events are left unhandled by returning false.
        if (keyEvent != null && !InputDeviceUtils.isGamepad(keyEvent.device)
            && InputDeviceUtils.isKeyboard(keyEvent.device)
        ) {
            return keyEventDispatcher.dispatch(runtimeContext, keyEvent)
        }
        return false
    }

    /**
     * Refreshes input when a touch ends or is cancelled, and never consumes the event.
     */
    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        if (motionEvent.action == MotionEvent.ACTION_UP || motionEvent.action == MotionEvent.ACTION_CANCEL) {
            runtimeContext.refreshInput()
        }
        return false
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        XLogHelper.infoTagged("MobileFragment", "onConfigurationChanged, $newConfig")
        super.onConfigurationChanged(newConfig)
        applyOrientation(newConfig.orientation)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        XLogHelper.verboseTagged("MobileFragment", "onSaveInstanceState")
        super.onSaveInstanceState(outState)
    }

    /**
     * In picture-in-picture the method returns before recording the orientation, so the next
     * change after leaving it is applied. Repeated values are ignored, and values other than
     * landscape or portrait only update the stored orientation. Example: going from portrait to
     * landscape calls setPortraitMode(false) and refreshLayout once, and a second landscape call
     * does nothing.
     */
    fun applyOrientation(orientation: Int) {
        if (activity != null && activity is BaseActivity && (activity as BaseActivity?)?.getLifecycleHandler()
                ?.isInPictureInPicture(activity as BaseActivity) == true
        ) {
            XLogHelper.infoTagged("MobileFragment", "onConfigurationChanged BaseActivity in pip")
            return
        }
        if (this.orientation == orientation) {
            return
        }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            gameController?.let {
                it.setPortraitMode(false)
                it.refreshLayout()
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            gameController?.let {
                it.setPortraitMode(true)
                it.refreshLayout()
            }
        }
        this.orientation = orientation
    }

    /**
     * A pack with an empty id is ignored. Otherwise the pack is marked as fetched for the current
     * user when a context exists, and the success dialog is shown when an activity is attached.
     */
    fun showGiftPackDialog(giftPackInfo: GiftPackInfo) {
        if (!TextUtils.isEmpty(giftPackInfo.giftPackId)) {
            if (context != null) {
                MiniUtils.setHasFetchedWelfare(
                    context!!,
                    giftPackInfo.giftPackId,
                    AccountPrefUtil.getInstance().getUserId()
                )
            }
            val fragmentActivity = activity
            if (fragmentActivity != null) {
                val gameGiftAcquireSuccessDialog = GameGiftAcquireSuccessDialog(
                    giftPackInfo, fragmentActivity, null
                )
                gameGiftAcquireSuccessDialog.show()
            }
        }
    }

    companion object {
        /**
         * Posts at most one toast: the new-user text when this is the first login today and
         * newUserFreeTime is positive, otherwise the daily text when the date changed. Configured
         * texts take precedence over the local format strings that embed freeTimeS.
         */
        @JvmStatic
        fun showLoginToasts(
            isFirstLoginToday: Boolean,
            freeTimeS: String,
            isDateChanged: Boolean,
            remainingTime: Long?,
            config: CloudGameConfig
        ) {
            // Set once the new-user toast is posted; from then on it suppresses the daily toast
            // below.
            var notNewUser = false
            if (isFirstLoginToday) {
                val newUserToast = if (!config.newUserFreeToast.isNullOrEmpty()) {
                    config.newUserFreeToast!!
                } else {
                    getFormattedStringById(R.string.general_new_user_login_top_toast_txt, AttractFlowHolder.getFreeTimeName(), AttractFlowHolder.getFreeTimeName(), freeTimeS)
                }
                val newUserFreeTime = config.newUserFreeTime
                if (newUserFreeTime != null && newUserFreeTime > 0) {
                    EventBusHolder2.getBus()
                        .post(DialogConfig(newUserToast, Int.MAX_VALUE))
                    notNewUser = true
                }
            }
            // The daily login toast is skipped when the new-user toast was already shown
            if (!notNewUser && isDateChanged) {
                var loginAgainToast = if (!config.loginFreeToast.isNullOrEmpty()) {
                    config.loginFreeToast!!
                } else {
                    getFormattedStringById(R.string.general_today_login_top_toast_txt, AttractFlowHolder.getFreeTimeName(), AttractFlowHolder.getFreeTimeName(), freeTimeS)
                }
                val dailyLoginFreeTime = config.dailyLoginFreeTime
                val dailyFreeTimeLimit = config.dailyFreeTimeLimit
                // The daily toast requires both amounts to be positive, the per-login amount to be
                // below the daily cap, and some time to remain. Example: 30 and 120 with
                // remainingTime 10 posts it, while 120 and 120 does not.
                if (dailyLoginFreeTime != null && dailyFreeTimeLimit != null
                    && dailyLoginFreeTime > 0 && dailyFreeTimeLimit > 0
                    && dailyLoginFreeTime < dailyFreeTimeLimit
                    && remainingTime != null && remainingTime > 0
                ) {

                    EventBusHolder2.getBus()
                        .post(DialogConfig(loginAgainToast, Int.MAX_VALUE))
                }
            }
        }
    }
}
