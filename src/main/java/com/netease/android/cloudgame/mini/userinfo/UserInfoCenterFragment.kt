/*
 * Builds a user-info screen that picks a portrait or landscape layout, binds its views, then fills
 * them from the account plugin and game config. Clicks go to host-supplied callbacks or to the
 * pay, login and bind-account dialogs. onCreateView inflates the layout and finds its views, a
 * one-shot layout listener sizes the title bar around a display cutout, and onViewCreated fills in
 * free time, VIP flags and the account name. The lateinit view fields are set only in
 * onCreateView, so setAccountName and updateBindCgAccount must not run before it. onAttach
 * registers an account listener and this fragment on an event bus, and onDetach unregisters both.
 */
package com.netease.android.cloudgame.mini.userinfo

import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.netease.android.cloudgame.db.AccountKey
import com.netease.android.cloudgame.enhance.analysis.ReportLevel
import com.netease.android.cloudgame.enhance.analysis.ReporterImpl
import com.netease.android.cloudgame.mini.R
import com.netease.android.cloudgame.mini.view.LeftToRightView
import com.netease.android.cloudgame.mini.view.UserInfoBindCgAccountDialog
import com.netease.android.cloudgame.utils.getColorById
import com.netease.android.cloudgame.utils.getDrawableById
import com.netease.android.cloudgame.utils.getFormattedStringById
import com.netease.android.cloudgame.utils.getStringById
import com.netease.android.cloudgame.utils.setGone
import com.netease.android.cloudgame.utils.setOnClickFastLambdaListener
import com.netease.android.cloudgame.utils.setVisible
import com.netease.android.cloudgame.utils.setVisibleState
import com.netease.ncg.hex.AccountListener
import com.netease.ncg.hex.AttractFlowHolder
import com.netease.ncg.hex.BindSuccessEvent
import com.netease.ncg.hex.CutOutUtil
import com.netease.ncg.hex.EnhanceUtils
import com.netease.ncg.hex.EventBusHolder2
import com.netease.ncg.hex.ImageLoadRequest
import com.netease.ncg.hex.ImageSpan
import com.netease.ncg.hex.ImplHolder
import com.netease.ncg.hex.LoginService
import com.netease.ncg.hex.GameConfigHolder
import com.netease.ncg.hex.PayService
import com.netease.ncg.hex.PluginManager
import com.netease.ncg.hex.ReporterHolder
import com.netease.ncg.hex.Subscribe
import com.netease.ncg.hex.TimeUtils
import com.netease.ncg.hex.UserInfoManager

class UserInfoCenterFragment : Fragment() {

    /**
     * Assigned in onCreateView from whichever layout matched the orientation, so both layouts are
     * expected to provide every id looked up there.
     */
    lateinit var titleLayout: View
    lateinit var userCenterIcon: ImageView
    lateinit var historyView: LeftToRightView
    lateinit var gameInfoView: LeftToRightView
    lateinit var feedbackView: View
    lateinit var generalUserCenterView: View
    lateinit var backView: View
    lateinit var accountText : TextView
    lateinit var flagVipLayout : View
    lateinit var flagNonVipLayout : View
    lateinit var flagVipText : TextView
    lateinit var flagNonVipText : TextView
    lateinit var flagVipExpireText : TextView
    lateinit var setupView: View

    /**
     * Set by the host; each is invoked with ?., so a callback left null turns its row into a
     * no-op.
     */
    var onBackClick: (() -> Unit)? = null
    var onGameInfoClick: (() -> Unit)? = null
    var onFeedbackClick: (() -> Unit)? = null
    var onFreeTimeClick: (() -> Unit)? = null
    var onSetupClick: (() -> Unit)? = null
    /**
     * Unlike the other views this one is nullable and every use goes through ?., so a layout
     * without the bind row skips that feature.
     */
    var bindCgAccountView: LeftToRightView? = null
    /**
     * Created once in onAttach and reused on later attaches, so onDetach unregisters the same
     * instance that was registered.
     */
    var accountListener: AccountListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // If the configuration is null, isPortrait is false and the landscape layout is inflated.
        val orientation = requireContext().resources?.configuration?.orientation
        val isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT
        val rootView = inflater.inflate(if (isPortrait) R.layout.mini_user_info_center_port else R.layout.mini_user_info_center, container, false)
        titleLayout = rootView.findViewById(R.id.mini_user_title_layout)
        userCenterIcon = rootView.findViewById(R.id.mini_user_center_icon)
        historyView = rootView.findViewById(R.id.mini_user_history)
        gameInfoView = rootView.findViewById(R.id.mini_game_info)
        feedbackView = rootView.findViewById(R.id.mini_user_feedback)
        generalUserCenterView = rootView.findViewById(R.id.mini_general_user_center)
        backView = rootView.findViewById(R.id.mini_user_info_back)
        bindCgAccountView = rootView.findViewById(R.id.mini_user_bind_cg_account)
        accountText = rootView.findViewById(R.id.mini_account)
        flagVipLayout = rootView.findViewById(R.id.mini_flag_vip_layout)
        flagNonVipLayout = rootView.findViewById(R.id.mini_flag_non_vip_layout)
        flagVipText = rootView.findViewById(R.id.mini_flag_vip_tv)
        flagNonVipText = rootView.findViewById(R.id.mini_flag_non_vip_tv)
        flagVipExpireText = rootView.findViewById(R.id.mini_flag_vip_expire)
        setupView = rootView.findViewById(R.id.mini_user_setup)

        // Runs after the first layout pass so the activity's cutout can be measured; the listener
        // removes itself first so the title bar is resized only once per created view.
        rootView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // 适配刘海屏
                val topCutOutHeight = CutOutUtil.getActivityCutOutHeight(requireActivity())
                val layoutParams: ViewGroup.LayoutParams = titleLayout.layoutParams
                val curOrientation = requireContext().resources.configuration.orientation
                if (curOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    val isContentOffset = CutOutUtil.isActivityContentOffset(requireActivity())
                    // When content is offset below the cutout, the bar grows by the cutout height
                    // and pads its top by the same amount, e.g. an 80px cutout at density 2 gives
                    // 80 + 80 = 160px high with 80px top padding; otherwise it is 40dp with no top
                    // padding.
                    layoutParams.height = if (isContentOffset) topCutOutHeight + EnhanceUtils.dpToPx(40) else EnhanceUtils.dpToPx(40)
                    titleLayout.run { setPadding(paddingLeft, if (isContentOffset) topCutOutHeight else 0, paddingRight, paddingBottom) }
                } else {
                    layoutParams.height = EnhanceUtils.dpToPx(32)
                    titleLayout.run { setPadding(paddingLeft, 0, paddingRight, paddingBottom) }
                }
                // Reassigning layoutParams is what makes the new height take effect.
                titleLayout.layoutParams = layoutParams
            }
        })

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The icon is replaced only when config has a game_icon URL; if loading fails the default
        // user-center drawable is shown.
        GameConfigHolder.getRawValue("mini", "game_icon")?.let {
            ImplHolder.IMPL.loadImage(requireContext(), userCenterIcon, ImageLoadRequest(it).also {
                it.errorDrawable = getDrawableById(R.drawable.mini_icon_user_center)
            })
        }

        // The remaining free time defaults to 0 when absent and is formatted with the tool
        // module's format array, then shown as the free-time name, a full-width colon and the
        // time.
        TimeUtils.formatWithFormats(PluginManager.getPlugin(UserInfoManager::class.java).getAccountValue(AccountKey.MOBILE_FREE_TIME_LEFT, 0).toLong(), com.netease.android.cloudgame.tools.R.array.time_count_format_array).let { freeTime ->
            historyView.setCenterText(SpannableStringBuilder().also {
                it.append(AttractFlowHolder.getFreeTimeName()).append("：")
                val style = ForegroundColorSpan(getColorById(R.color.free_time_color))
                // The start offset is taken before appending, so the colour covers only the time,
                // e.g. a name of length 4 plus the colon gives from = 5 and the span runs from 5
                // to 5 + time length.
                val from = it.length
                it.append(freeTime)
                it.setSpan(style, from, it.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            })
            historyView.setOnClickFastLambdaListener {
                onFreeTimeClick?.invoke()
            }
            // In free model the row is hidden, though its click listener stays attached.
            if (GameConfigHolder.isFreeModel()) {
                historyView.visibility = View.GONE
            }
        }

        gameInfoView.also {
            GameConfigHolder.getRawValue("mini", "name")?.let { name ->
                it.setCenterText(getFormattedStringById(R.string.mini_game_info_detail, name))
            }
            it.setOnClickFastLambdaListener {
                onGameInfoClick?.invoke()
            }
        }
        feedbackView.setOnClickFastLambdaListener {
            onFeedbackClick?.invoke()
        }
        setupView.setOnClickFastLambdaListener{
            onSetupClick?.invoke()
        }
        // The setup row is made visible only when the config value is exactly 1; any other value
        // leaves the layout's own visibility, and the report fires on every view creation while it
        // is enabled.
        val setupEnabled = GameConfigHolder.getIntOrDefault("mini", "usercenter_setup_apk2", 0)
        if (setupEnabled == 1) {
            setupView.visibility = View.VISIBLE
            (ReporterHolder.getReporter() as ReporterImpl).report(ReportLevel.NORMAL, "usercenter_setup")
        }
        generalUserCenterView.setOnClickFastLambdaListener {
            PluginManager.getPlugin(LoginService::class.java).openUserCenter()
        }
        backView.setOnClickFastLambdaListener {
            onBackClick?.invoke()
        }
        // Visibility comes from the bind_cg_android flag (default false), and the empty phone puts
        // the row in its unbound state.
        bindCgAccountView?.let {
            bindCgAccountView?.setVisibleState(GameConfigHolder.getBoolean("mini", "bind_cg_android", false))
            updateBindCgAccount("")
        }
        // Replaces the lambda listener set by updateBindCgAccount(""); both open the same bind
        // dialog.
        bindCgAccountView?.setOnClickListener (ClickListener(1,this))

        val userInfoManager = PluginManager.getPlugin(UserInfoManager::class.java)
        val isVip = userInfoManager.checkAccountState(AccountKey.IS_VIP, false)
        val isMiniVip = userInfoManager.checkAccountState(AccountKey.IS_MINI_VIP, false)
        val accountNameContent = userInfoManager.getAccountToken(AccountKey.ACCOUNT_NAME)
        val expireDateContent = userInfoManager.getAccountToken(AccountKey.VIP_EXPIRE_DATE)
        // The name gets the VIP tag for a full or mini VIP, while the VIP flag shows only for a
        // full VIP. With either pay switch on, the non-VIP flag shows only when subscription is on
        // and the user is not a full VIP. For example, a mini VIP with subscription on gets a
        // tagged name, no VIP flag and a visible non-VIP flag. With both switches off, the non-VIP
        // flag is always hidden.
        if (GameConfigHolder.isMPayTimeSwitchOn() || GameConfigHolder.isVipSubscriptionOn()) {
            if (isVip || isMiniVip) {
                setAccountName(accountNameContent, getDrawableById(R.drawable.common_icon_vip_vip_tag))
            } else {
                accountText.text = accountNameContent
            }
            flagVipLayout.setVisible()
            flagNonVipLayout.setVisible()
            flagVipLayout.setVisibleState(isVip)
            flagVipExpireText.text = expireDateContent
            if (GameConfigHolder.isVipSubscriptionOn()) {
                flagNonVipLayout.setVisibleState(!isVip)
            } else {
                flagNonVipLayout.setGone()
            }
            flagNonVipText.text = AttractFlowHolder.getVipTimeName()
            flagVipText.text = AttractFlowHolder.getVipTimeName()
        } else {
            flagNonVipLayout.setGone()
            if (isVip || isMiniVip) {
                setAccountName(accountNameContent, getDrawableById(R.drawable.common_icon_vip_vip_tag))
                flagVipLayout.setVisibleState(isVip)
                flagVipExpireText.text = expireDateContent
                flagVipText.text = AttractFlowHolder.getVipTimeName()
            } else {
                accountText.text = accountNameContent
                flagVipLayout.setGone()
            }

        }
        // Both flags open the pay screen only while support time is enabled; the non-VIP flag does
        // this through ClickListener type 0.
        flagVipLayout.setOnClickFastLambdaListener {
            if (AttractFlowHolder.isSupportTimeEnabled()) {
                PluginManager.getPlugin(PayService::class.java).launchPay(requireActivity())
            }
        }
        flagNonVipLayout.setOnClickListener(ClickListener(0,this))
    }

    /**
     * Type 0 launches pay when support time is enabled, type 1 opens the bind-account dialog, and
     * any other type throws.
     */
    internal inner class ClickListener(private val type: Int, private val owner: UserInfoCenterFragment) : View.OnClickListener {
        override fun onClick(view: View?) {
            when(type) {
                0 -> {
                    if (AttractFlowHolder.isSupportTimeEnabled()) {
                        PluginManager.getPlugin(PayService::class.java).launchPay(owner.requireActivity())
                    }
                }
                1 -> {
                    UserInfoBindCgAccountDialog(requireActivity()).show()
                }
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * The drawable gets bounds from its minimum size, and vipDrawable must not be null. A literal
     * "<img>" is appended and covered by an ImageSpan so the tag draws in its place, e.g. "Tom"
     * puts the span over offsets 3 to 8; a null name becomes empty and the span covers 0 to 5.
     */
    fun setAccountName(accountName: String?, vipDrawable: Drawable?) {
        vipDrawable?.setBounds(0, 0, vipDrawable.minimumWidth, vipDrawable.minimumHeight)
        // 用图片替换"<img>"占位文本，显示会员标识
        val builder = SpannableStringBuilder(accountName ?: "").append("<img>")
        builder.setSpan(ImageSpan(vipDrawable!!, EnhanceUtils.dpToPx(2), EnhanceUtils.dpToPx(0), 0), accountName?.length ?: 0, (accountName?.length ?: 0) + "<img>".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        accountText.text = builder
    }

    /**
     * An empty phone means unbound: the right icon shows, the relate prompt is set and a click
     * opens the bind dialog. A non-empty phone hides the icon, shows the bound text with that
     * phone and disables the row. If the row is absent this does nothing.
     */
    fun updateBindCgAccount(bindPhone:String) {
        bindCgAccountView?.setRightIconVisibility(bindPhone.isEmpty())
        if (bindPhone.isNotEmpty()) {
            bindCgAccountView?.setCenterText(getFormattedStringById(R.string.mini_user_info_cg_account_is_related, bindPhone))
            bindCgAccountView?.isEnabled = false
        } else {
            bindCgAccountView?.setCenterText(getStringById(R.string.mini_user_info_relate_cg_account))
            bindCgAccountView?.setOnClickListener {
                UserInfoBindCgAccountDialog(requireActivity()).show()
            }
        }
    }

    /**
     * Delivered only while this fragment is registered on EventBusHolder2, between onAttach and
     * onDetach; it moves the row into the bound state for the new phone.
     */
    @Subscribe("bind_cg_account_success")
    fun on(bindSuccessEvent: BindSuccessEvent) {
        updateBindCgAccount(bindSuccessEvent.bindSuccessPhone)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is built only if none exists yet, so reattaching keeps the same instance.
        accountListener?:let {
            accountListener = object : AccountListener {
                override fun onAccountLogin(userId: String) {}

                // A logout closes the hosting activity unless it is already finishing; a login is
                // ignored.
                override fun onAccountLogout() {
                    if (!requireActivity().isFinishing) {
                        requireActivity().finish()
                    }
                }
            }
        }
        PluginManager.getPlugin(UserInfoManager::class.java).registerListener(accountListener!!, false)
        EventBusHolder2.instance.register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        // accountListener is non-null here because onAttach always sets it before registering.
        PluginManager.getPlugin(UserInfoManager::class.java).unregisterListener(accountListener!!)
        EventBusHolder2.instance.unregister(this)
        super.onDetach()
    }
}
