/*
 * Drives a hang-up settings panel that it inflates into parent: the user types a number of
 * minutes, a TextWatcher checks it live against the remaining time, and the start button sends a
 * hang-up request with those minutes. fetchHangUpTimeAndShow has to run before input is checked in
 * a meaningful way, because its reply sets remainingMinutes, gameHangUpTime and canStartHangUp,
 * which the watcher reads. A non-VIP user with leftTime under 60 gets a configurable dialog
 * instead. Otherwise the panel's time-left text, hints and error state are filled in and the panel
 * is made visible. Results of a started hang-up reach the HangUpListener stored here.
 */
package com.netease.android.cloudgame.gaming.view.notify

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.netease.android.cloudgame.enhance.analysis.ReportLevel
import com.netease.android.cloudgame.enhance.analysis.ReporterImpl
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.gaming.net.MobileHangUpResp
import com.netease.android.cloudgame.gaming.net.MobileHangUpTimeResp
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.utils.getActivityFromContext
import com.netease.android.cloudgame.utils.getColorById
import com.netease.android.cloudgame.utils.getDrawableById
import com.netease.android.cloudgame.utils.getFormattedStringById
import com.netease.android.cloudgame.utils.getStringById
import com.netease.android.cloudgame.utils.setOnClickFastLambdaListener
import com.netease.ncg.hex.CGService
import com.netease.ncg.hex.CustomizeSettingsConfig
import com.netease.ncg.hex.DialogButtonListener
import com.netease.ncg.hex.DialogFactory
import com.netease.ncg.hex.EventBusHolder2
import com.netease.ncg.hex.GameHangUpRequest
import com.netease.ncg.hex.GamingMobileHangUpSettingsBinding
import com.netease.ncg.hex.HangUpFailureCallback
import com.netease.ncg.hex.LinkifyPatterns
import com.netease.ncg.hex.MenuClickEvent
import com.netease.ncg.hex.MobileHangUpCallback
import com.netease.ncg.hex.ReporterHolder
import com.netease.ncg.hex.XLogHelper
import com.netease.ncg.hex.showErrorToast
import com.netease.ncg.hex.getRuntime

class MobileHangUpHandler(val parent: ViewGroup) {

    private val context: Context = parent.context
    /**
     * Built once in init from the inflated layout; every click handler, the watcher and the fetch
     * reply reach views only through it.
     */
    val settingsBinding: GamingMobileHangUpSettingsBinding
    /**
     * Cleared when the server reports no time left; while false, the watcher only recolors the
     * input and leaves the error text and start button alone.
     */
    private var canStartHangUp: Boolean = true
    /**
     * Upper bound in whole minutes for typed input, taken from the rounded-up left time; it keeps
     * its old value when a reply reports no time.
     */
    private var remainingMinutes: Int = 0
    private var isVip = false
    private var gameName = ""
    /**
     * Hang-up time from the last reply, shown in the not-enough-time message for non-VIP users.
     */
    private var gameHangUpTime = 0

    init {
        // Inflated with attachToRoot false and added by hand, so view is the layout root itself,
        // which the RelativeLayout cast below relies on.
        val view = LayoutInflater.from(context).inflate(R.layout.gaming_mobile_hang_up_settings, parent, false)
        parent.addView(view)
        run {
            // Fails fast with the resource name when the layout lacks a view the binding needs,
            // instead of passing null into the binding.
            val delegate = { resId: Int ->
                if (view.findViewById<View?>(resId) == null) {
                    val name = view.resources.getResourceName(resId)
                    throw NullPointerException("Missing required view with ID: $name")
                }
            }
            delegate(R.id.gaming_hang_up_edittext)
            delegate(R.id.gaming_hang_up_error_text)
            delegate(R.id.gaming_hang_up_gain_time_btn)
            delegate(R.id.gaming_hang_up_gain_time_tip_text)
            delegate(R.id.gaming_hang_up_linear_layout)
            delegate(R.id.gaming_hang_up_start_btn)
            delegate(R.id.gaming_hang_up_time_left_text)
            delegate(R.id.title_tv)
        }
        settingsBinding = GamingMobileHangUpSettingsBinding(
            view as RelativeLayout,
            view.findViewById(R.id.gaming_hang_up_edittext),
            view.findViewById(R.id.gaming_hang_up_error_text),
            view.findViewById(R.id.gaming_hang_up_gain_time_btn),
            view.findViewById(R.id.gaming_hang_up_gain_time_tip_text),
            view.findViewById(R.id.gaming_hang_up_linear_layout),
            // the root view is also the settings layout
            view,
            view.findViewById(R.id.gaming_hang_up_start_btn),
            view.findViewById(R.id.gaming_hang_up_time_left_text),
            view.findViewById(R.id.title_tv)
        )
        // The root doubles as the settings layout, so a click on the panel that no child takes
        // hides the whole panel.
        settingsBinding.gamingHangUpSettingsLayout.setOnClickFastLambdaListener {
            settingsBinding.root.visibility = View.GONE
        }
        settingsBinding.gamingHangUpStartBtn.setOnClickFastLambdaListener {
            // The watcher enables this button only after the text passes isValidMinutes and the
            // remaining-minutes check, so the parse expects such text here.
            val time = settingsBinding.gamingHangUpEdittext.text.toString().toInt()
            XLogHelper.infoTagged(
                TAG,
                "startHangUp, time = $time"
            )

            // The entered minutes go out as hang_up_time. The callback gets this handler and the
            // same minutes, and failures go to the shared HangUpFailureCallback.
            val request = GameHangUpRequest(
                CGService.formatUrl("/api/v2/game-hang-up")
            )
            request.params["operate_type"] = 1
            request.params["hang_up_time"] = time
            request.setListener(MobileHangUpCallback(this, time))
            request.failureCallback = HangUpFailureCallback.instance
            SimpleHttp.instance.send(request)
            (ReporterHolder.getReporter() as ReporterImpl).reportUserV2(
                ReportLevel.NORMAL,
                "hang_up_start_click",
                HashMap<String, Any>().apply {
                    put("is_vip", isVip)
                    put("game_type", "mobile")
                }
            )
        }
        settingsBinding.gamingHangUpGainTimeBtn.setOnClickFastLambdaListener {
            // Nothing changes locally; a menu event is posted on the shared bus asking to close
            // the menu without navigating.
            EventBusHolder2.getEventBus().post(
                MenuClickEvent(
                    "menu_mobile", closeMenu = true, navigateToMenu = false
                )
            )
        }
        settingsBinding.gamingHangUpEdittext.addTextChangedListener(object : TextWatcher {
            @SuppressLint("NewApi")
            override fun afterTextChanged(editable: Editable?) {
                // A null editable counts as blank.
                val s: String = editable?.toString() ?: ""
                if (!canStartHangUp) // 无挂机时长，强制设置error message，不再应用其他规则
                {
                    // Blank text stays green and any other text turns red, whatever its value.
                    settingsBinding.gamingHangUpEdittext.background =
                        // 空 => 通过
                        if (s.isBlank()) getDrawableById(R.drawable.bg_edittext_border_green) // 非空 => 不通过
                        else getDrawableById(R.drawable.bg_edittext_border_red)
                    return
                }
                // 空   => 初始状态，提示输入
                if (s.isBlank()) {
                    // Blank input resets to the neutral state: start disabled, green border, no
                    // error.
                    settingsBinding.gamingHangUpStartBtn.isEnabled = false
                    settingsBinding.gamingHangUpEdittext.background = getDrawableById(R.drawable.bg_edittext_border_green)
                    settingsBinding.gamingHangUpErrorText.text = ""
                } else {
                    // 合法性检查
                    if (!LinkifyPatterns.isValidMinutes(s)) {
                        // A format error takes precedence; the range check below runs only on text
                        // that passes isValidMinutes.
                        settingsBinding.gamingHangUpErrorText.text =
                            getStringById(R.string.gaming_hang_up_typo_error)
                        settingsBinding.gamingHangUpEdittext.background =
                            getDrawableById(R.drawable.bg_edittext_border_red)
                        settingsBinding.gamingHangUpStartBtn.isEnabled = false
                        return
                    }
                    val m: Int = s.toInt()
                    // Example: with remainingMinutes 30, typing 45 gives a red border and a
                    // disabled start button, while 30 passes and enables it. The VIP message names
                    // only the game; the other one also shows gameHangUpTime.
                    if (m > remainingMinutes) {
                        if (isVip) {
                            settingsBinding.gamingHangUpErrorText.text = getFormattedStringById(
                                R.string.gaming_hang_up_no_time_not_enough_vip,
                                gameName
                            )
                        } else {
                            settingsBinding.gamingHangUpErrorText.text = getFormattedStringById(
                                R.string.gaming_hang_up_no_time_not_enough,
                                gameName, gameHangUpTime
                            )
                        }
                        settingsBinding.gamingHangUpEdittext.background =
                            getDrawableById(R.drawable.bg_edittext_border_red)
                        settingsBinding.gamingHangUpStartBtn.isEnabled = false
                    } else {
                        settingsBinding.gamingHangUpErrorText.text = ""
                        settingsBinding.gamingHangUpEdittext.background =
                            getDrawableById(R.drawable.bg_edittext_border_green)
                        settingsBinding.gamingHangUpStartBtn.isEnabled = true
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(s: CharSequence?, i: Int, i1: Int, i2: Int) {}
        }
        )
    }

    /**
     * Stores isVip and gameName before sending, so the watcher and fetchAndUpdate use them even if
     * the reply never comes; the reply then picks between the dialog and the panel.
     */
    fun fetchHangUpTimeAndShow(gameCode: String?, isVip: Boolean, gameName: String,
        gainTimeTip: String) {
        this.isVip = isVip
        this.gameName = gameName
        val request = MobileHangUpTimeRequest(gameCode,
            CGService.formatUrl("/api/v2/game-hang-up?game_code=%s", gameCode)
        )
        request.setListener(object : SimpleHttp.SuccessListener<MobileHangUpTimeResp> {

            override fun onSuccess(o: MobileHangUpTimeResp) {
                // Non-VIP users below 60 get the dialog and the panel stays as it was. This branch
                // changes neither canStartHangUp nor remainingMinutes.
                if (o.leftTime < 60 && !isVip) {
                    // With no hosting activity, nothing is shown.
                    val activity = parent.getActivityFromContext()
                    if (activity != null) {
                        val dialog = DialogFactory
                            .createDialog(activity, R.layout.gaming_mobile_hang_up_disable_free_user)
                        val sure = dialog.findViewById<Button>(R.id.gaming_hang_up_disable_free_user_sure)
                        val cancel = dialog.findViewById<Button>(R.id.gaming_hang_up_disable_free_user_cancel)
                        val title = dialog.findViewById<TextView>(R.id.gaming_hang_up_disable_free_user_msg)
                        val gainTimeTipText =
                            dialog.findViewById<TextView>(R.id.gaming_hang_up_disable_free_user_tip)

                        // Message and button labels come from the configured section; button2's
                        // text goes on sure and button1's on cancel.
                        title.text = CustomizeSettingsConfig.instance.getString(
                            HUP_FUNC_FAIL_SECTION,
                            HUP_FUNC_FAIL_TEXT_KEY
                        )
                        sure.text = CustomizeSettingsConfig.instance.getString(HUP_FUNC_FAIL_SECTION,
                            HUP_FUNC_FAIL_BUTTON2_KEY)
                        cancel.text = CustomizeSettingsConfig.instance.getString(HUP_FUNC_FAIL_SECTION,
                            HUP_FUNC_FAIL_BUTTON1_KEY)
                        sure.setOnClickListener(DialogButtonListener(0, dialog))
                        cancel.setOnClickListener(DialogButtonListener(1, dialog))

                        // The tip view keeps its layout state unless a non-empty tip is passed.
                        if (gainTimeTip.isNotEmpty()) {
                            gainTimeTipText.visibility = View.VISIBLE
                            gainTimeTipText.text = gainTimeTip
                        }
                        (ReporterHolder.getReporter() as ReporterImpl)
                            .reportActionWithExtra("hang_up_function_failure_show", null)
                        dialog.show()
                    }
                } else {
                    // Rounds up: leftTime 61 gives 61/60f ≈ 1.02 and then 2, 120 gives 2, and 0
                    // gives 0.
                    val left = Math.ceil((o.leftTime / 60f).toDouble()).toInt()
                    gameHangUpTime = o.gameHangUpTime
                    val timeLeft = getFormattedStringById(R.string.gaming_hang_up_time_left,
                        left
                    )

                    SpannableStringBuilder(timeLeft).run {
                        // The green span starts at fixed character 11 of the formatted text and
                        // covers the number plus its two-character suffix. With left = 5 the
                        // suffixed text has length 3, so characters 11 to 14 are colored.
                        val startIndex = 11
                        val nextIndex = "${left}分钟".length
                        val endIndex = startIndex + nextIndex
                        setSpan(
                            ForegroundColorSpan(getColorById(R.color.enhance_bg_green)),
                            startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        // The SPANNABLE buffer type keeps the color span on the TextView.
                        settingsBinding.timeLeftText.setText(this, TextView.BufferType.SPANNABLE)
                    }

                    // VIP users lose the gain-time button. For others the tip shows only when it
                    // is non-empty, and an empty tip, as from fetchAndUpdate, leaves the tip view
                    // as it was.
                    if (isVip) {
                        settingsBinding.gamingHangUpGainTimeBtn.visibility = View.GONE
                    } else if (gainTimeTip.isNotEmpty()) {
                        settingsBinding.gamingHangUpGainTimeTipText.visibility = View.VISIBLE
                        settingsBinding.gamingHangUpGainTimeTipText.text = gainTimeTip
                    }
                    if (o.leftTime <= 0) // 无挂机时长，强制设置error message，不再应用其他规则
                    {
                        // The error is set only here; after that the watcher just recolors the
                        // input, so this text stays until a later reply with time left and new
                        // typing clears it.
                        settingsBinding.gamingHangUpErrorText.text = if (isVip) {
                            getFormattedStringById(R.string.gaming_hang_up_no_time_vip,
                                gameName
                            )
                        } else {
                            // conditionType 3 picks the condition message, which takes the game
                            // name twice plus the server's hang-up time.
                            if (o.conditionType == 3) {
                                getFormattedStringById(R.string.gaming_hang_up_no_time_condition,
                                    gameName,
                                    gameName,
                                    o.gameHangUpTime)
                            } else {
                                getFormattedStringById(R.string.gaming_hang_up_no_time_not_enough,
                                    gameName,
                                    o.gameHangUpTime)
                            }
                        }

                        canStartHangUp = false
                        settingsBinding.gamingHangUpStartBtn.isEnabled = false
                    } else {
                        // Keeps the rounded-up value, so leftTime 90 lets the user enter up to 2.
                        remainingMinutes = left
                        canStartHangUp = true
                    }

                    // The panel becomes visible only through a successful reply on this branch; a
                    // failed fetch leaves its visibility untouched.
                    if (settingsBinding.root.visibility == View.INVISIBLE
                        || settingsBinding.root.visibility == View.GONE
                    ) {
                        settingsBinding.root.visibility = View.VISIBLE
                    }
                }
            }
        })
        // A failed fetch shows a toast and changes no panel state.
        request.failureCallback = FetchFailureCallback
        SimpleHttp.instance.send(request)
    }

    /**
     * HangUpAfterClickListener calls this through the callback's handler after its dialog closes;
     * while it is null, that call does nothing.
     */
    var listener: HangUpListener? = null

    interface HangUpListener {
        fun onResult(resp: MobileHangUpResp)
    }

    /** The "on_mobile_hang_out_event" event: open the hang-up panel. */
    class HangUpPanelEvent

    /** Fetches the hang-up time for the running game with the last known VIP state and name. */
    fun fetchAndUpdate() {
        // Reuses the stored VIP state and game name and passes an empty tip; if there is no
        // runtime request, the game code sent is null.
        val request = com.netease.ncg.hex.EnhanceUtils.getRuntime(parent.context).getRuntimeRequest()
        fetchHangUpTimeAndShow(request?.gameCode, isVip, gameName, "")
    }

    /**
     * One shared instance serves every fetch; it shows a toast and logs the code and message.
     */
    object FetchFailureCallback : SimpleHttp.FailureCallback {

        override fun onFailure(code: Int, msg: String) {
            showErrorToast(R.string.gaming_hang_up_current_can_not_hang)
            XLogHelper.errorTagged(TAG, "fetchHangUpTimeAndShow failed, code = $code, msg = $msg")
        }
    }

    companion object {
        private const val TAG = "MobileHangUpHandler"
        /**
         * Section and keys read from CustomizeSettingsConfig for the low-time dialog's message and
         * button labels.
         */
        private const val HUP_FUNC_FAIL_SECTION = "hang_up_function_failure"
        private const val HUP_FUNC_FAIL_TEXT_KEY = "hang_up_function_failure_text"
        private const val HUP_FUNC_FAIL_BUTTON1_KEY = "hang_up_function_failure_button1"
        private const val HUP_FUNC_FAIL_BUTTON2_KEY = "hang_up_function_failure_button2"
    }
}
