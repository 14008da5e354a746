/*
 * Shows a full-screen recharge dialog that loads the list of recharge goods and the user's account
 * info in parallel, then builds tabs of goods from both. onCreate inflates a portrait or landscape
 * layout inside a StateLayout, shows the loading state and starts both requests. populateTabs does
 * nothing until rechargeList and userInfo are both set, then fills the views and switches to the
 * content state. Picking a goods item opens a PayConfirmDialog, and help icons open a fragment
 * dialog under a fixed tag. paySuccess decides whether dismissCallback runs when the dialog
 * closes.
 */
package com.netease.android.cloudgame.plugin.pay.dialog

import android.app.Activity
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import com.google.android.material.tabs.TabLayout
import com.netease.android.cloudgame.commonui.R as CommonR
import com.netease.android.cloudgame.commonui.dialog.BaseDialog
import com.netease.android.cloudgame.commonui.view.MultiTabView
import com.netease.android.cloudgame.commonui.view.StateLayout
import com.netease.android.cloudgame.enhance.analysis.ReporterImpl
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.export.data.RechargeInfo
import com.netease.android.cloudgame.plugin.export.data.UserInfoResponse
import com.netease.android.cloudgame.plugin.pay.R
import com.netease.android.cloudgame.tools.R as ToolsR
import com.netease.android.cloudgame.utils.dpToPx
import com.netease.android.cloudgame.utils.expandTouchArea
import com.netease.android.cloudgame.utils.getDrawableById
import com.netease.android.cloudgame.utils.getStringById
import com.netease.android.cloudgame.utils.setGone
import com.netease.android.cloudgame.utils.setOnClickFastLambdaListener
import com.netease.android.cloudgame.utils.setVisible
import com.netease.android.cloudgame.utils.setVisibleState
import com.netease.android.cloudgame.utils.showDialogAllowingStateLossForId
import com.netease.ncg.hex.AttractFlowHolder
import com.netease.ncg.hex.CGService
import com.netease.ncg.hex.CustomLayoutDialog
import com.netease.ncg.hex.DismissCallback
import com.netease.ncg.hex.GameConfigHolder
import com.netease.ncg.hex.PayConfirmCallback
import com.netease.ncg.hex.PayIknowDialogFragment
import com.netease.ncg.hex.FontHelper
import com.netease.ncg.hex.RechargeDialogMarginListener
import com.netease.ncg.hex.RechargeListCallback
import com.netease.ncg.hex.RechargeRequest
import com.netease.ncg.hex.RechargeResponseHandler
import com.netease.ncg.hex.RechargeView
import com.netease.ncg.hex.ReporterHolder
import com.netease.ncg.hex.RowList
import com.netease.ncg.hex.PluginManager
import com.netease.ncg.hex.TimeUtils
import com.netease.ncg.hex.UserInfoCallback
import com.netease.ncg.hex.UserInfoManager

/**
 * A defaultTab above zero selects the second tab in split mode; from is sent with the recharge
 * request and passed on to PayConfirmDialog.
 */
class RechargeDialog(
    context: Activity,
    var defaultTab: Int?,
    val from: String?,
    val successCallback: DismissCallback?,
    var dismissCallback: DismissCallback?
) :
    CustomLayoutDialog(
        context,
        CommonR.style.AppTheme_DialogTheme
    ), MultiTabView.TabChangeListener {
    /**
     * True only when the "mini"/"classified" config is false; its default of true means split tabs
     * unless configured otherwise. Evaluated once, on first use, without synchronization.
     */
    val isMixedTab by lazy(LazyThreadSafetyMode.NONE) {
        !AttractFlowHolder.getBooleanConfig("mini", "classified", true)
    }

    lateinit var closeBtn: View
    lateinit var rechargeTab: MultiTabView
    lateinit var phoneTv: TextView
    lateinit var vipTagIv: ImageView

    /**
     * These views come from findViewById, which yields null when the inflated layout has no such
     * id, so every use goes through a safe call.
     */
    var unlimitedPlayCardIv: ImageView? = null
    var playCardIv: ImageView? = null
    var rechargeHeader: RowList? = null
    var freeTimeTv: TextView? = null
    var miniVipLayout: LinearLayout? = null
    var miniNonVipLayout: LinearLayout? = null
    var miniVipTimeTv: TextView? = null
    var nonVipTimeTv: TextView? = null
    var vipExpireTv: TextView? = null
    /**
     * Must be non-null, together with userInfo, before populateTabs builds anything.
     */
    var rechargeList: List<RechargeInfo>? = null
    var userInfo: UserInfoResponse? = null
    /**
     * A value of -1 means that tab was never added. onTabSelected compares real tab positions
     * against these, so -1 never triggers a report.
     */
    var miniVipTimeTabIndex = -1
    var miniVipMemberTabIndex = -1

    /**
     * While true, onDismiss skips dismissCallback.
     */
    var paySuccess = false

    val stateLayout = StateLayout(activityContext).apply {
        goneIfHide = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The orientation picks both the layout and, further down, the content layout params:
        // portrait gets a full-width sheet at the bottom, landscape a wrapped box in the center.
        val isPortrait =
            context?.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT
        val contentView =
            layoutInflater.inflate(
                if (isPortrait) {
                    R.layout.pay_recharge_dialog_port
                } else {
                    R.layout.pay_recharge_dialog
                }, stateLayout, false
            )
        closeBtn = contentView.findViewById(R.id.close_btn)
        rechargeTab = contentView.findViewById(R.id.recharge_tab)
        phoneTv = contentView.findViewById(R.id.phone_tv)
        vipTagIv = contentView.findViewById(R.id.vip_tag_iv)
        freeTimeTv = contentView.findViewById(R.id.free_time_tv)
        rechargeHeader = contentView.findViewById(R.id.pay_recharge_header)
        miniVipLayout = contentView.findViewById(R.id.mini_flag_vip_layout)
        miniNonVipLayout = contentView.findViewById(R.id.mini_flag_non_vip_layout)
        miniVipTimeTv = contentView.findViewById(R.id.mini_vip_time_tv)
        nonVipTimeTv = contentView.findViewById(R.id.mini_non_vip_time_tv)
        vipExpireTv = contentView.findViewById(R.id.mini_flag_vip_expire)
        unlimitedPlayCardIv = contentView.findViewById(R.id.unlimited_play_card_iv)
        playCardIv = contentView.findViewById(R.id.play_card_iv)
        stateLayout.addView(contentView)
        // Registers the same view as the CONTENT state, so showState(CONTENT) in populateTabs
        // reveals it; the LOADING state uses a separate layout id.
        stateLayout.addStateView(StateLayout.State.CONTENT, contentView)
        stateLayout.setStateLayoutId(
            StateLayout.State.LOADING,
            R.layout.common_dialog_loading_layout
        )
        customView = stateLayout
        contentLayoutParams = if (context?.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT) {
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            )
        } else {
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
        }
        background = getDrawableById(R.color.enhance_global_transparent)
        windowMode = BaseDialog.WindowMode.FULL_SCREEN
        super.onCreate(savedInstanceState)
        // Adds the host activity's window flags to the dialog window, so the dialog keeps the same
        // window behavior as the screen beneath it.
        window?.addFlags(activityContext.window.attributes.flags)
        // Outside taps do not close the dialog; the close button does.
        setCanceledOnTouchOutside(false)
        closeBtn.setOnClickFastLambdaListener { dismiss() }
        rechargeTab.tabHeader.setTabMode(TabLayout.MODE_SCROLLABLE)
        rechargeTab.tabHeader.setTabRippleColor(null)
        // The tab header is 28dp tall with 14dp side margins; the params are reassigned so the
        // change is applied.
        val tabHeaderLp = rechargeTab.tabHeader.layoutParams as MarginLayoutParams
        tabHeaderLp.height = 28.dpToPx()
        tabHeaderLp.leftMargin = 14.dpToPx()
        tabHeaderLp.rightMargin = 14.dpToPx()
        rechargeTab.tabHeader.layoutParams = tabHeaderLp
        rechargeTab.onTabChangeListener = this

        // The loading state stays up until populateTabs switches to CONTENT.
        stateLayout.showState(StateLayout.State.LOADING, getStringById(R.string.common_loading_text))
        // The recharge type is always "m_pay", and "from" is only sent when non-empty. The handler
        // number is 0 for this request and 1 for the user-info fetch below, so one handler type
        // serves both.
        SimpleHttp.Client.send(
            RechargeRequest(CGService.buildApiUrl("/api/v2/recharges")).apply {
                params.put("recharge_type", "m_pay")
                if (!from.isNullOrEmpty()) {
                    params.put("from", from)
                }
                successListener = RechargeListCallback(this@RechargeDialog)
                errorListener = RechargeResponseHandler(0, this@RechargeDialog)
            }
        )
        PluginManager.getPlugin(UserInfoManager::class.java).fetchUserInfo(UserInfoCallback(this@RechargeDialog),
            RechargeResponseHandler(1, this@RechargeDialog))
    }

    /**
     * The VIP tag shows when the user is either a mini VIP or a VIP. populateTabs is called
     * afterwards and still waits for rechargeList.
     */
    fun onUserInfoLoaded(userInfo: UserInfoResponse) {
        this.userInfo = userInfo
        phoneTv.text = userInfo.account
        if (!userInfo.isMiniVip && !userInfo.isVip) {
            vipTagIv.setGone()
        } else {
            vipTagIv.setVisible()
            vipTagIv.setImageResource(R.drawable.common_icon_vip_vip_tag)
        }
        populateTabs()
    }

    /**
     * Returns early unless both loads have finished, so it can be called after either one.
     */
    fun populateTabs() {
        val rechargeList = rechargeList ?: return
        val userInfo = userInfo ?: return
        // Mixed mode puts every goods item into one RechargeView under an empty tab title. The
        // header is made INVISIBLE rather than GONE, so it still takes up its space. Selecting an
        // item rewrites the description: goods type 0 gets the duration text, any other type gets
        // the unlimited text.
        if (isMixedTab) {
            val rechargeView = RechargeView(context)
            rechargeView.payClickListener = { showPayConfirm(rechargeInfo = it) }
            rechargeView.onItemSelectListener = { info ->
                if (info.microGoodsType == 0) { // 0:按时长 1按买断
                    setDurationVipDesc(rechargeView, userInfo, info.microGoodsType)
                } else {
                    setUnlimitedVipDesc(rechargeView, userInfo, info.microGoodsType)
                }
            }
            rechargeView.setDataList(rechargeList)
            rechargeTab.addTab("", rechargeView)
            rechargeTab.tabHeader.visibility = View.INVISIBLE
        } else {
            // Only goods types 0 and 1 get a tab; goods of any other type are left out in split
            // mode.
            val durationVipList = rechargeList.filter { it.microGoodsType == 0 }
            val unlimitedVipList = rechargeList.filter { it.microGoodsType == 1 }
            // The tab header is only shown in landscape when both kinds of goods are offered
            val showVipItem = durationVipList.isNotEmpty() && unlimitedVipList.isNotEmpty() &&
                !FontHelper.containsZero(1, 2, 3) &&
                context?.resources?.configuration?.orientation != Configuration.ORIENTATION_PORTRAIT
            val freeName = AttractFlowHolder.getFeeTimeName()
            // createRechargeView returns null for an empty list, so that tab is skipped. Each
            // index is read right after addTab: with both lists filled, the duration tab is 0 and
            // the unlimited tab is 1; with only unlimited goods, that tab is 0 and
            // miniVipTimeTabIndex stays -1.
            val durationVipAdapter = createRechargeView(durationVipList)
            durationVipAdapter?.apply {
                setDurationVipDesc(this, userInfo, 0)
                rechargeTab.addTab(freeName, this)
                miniVipTimeTabIndex = rechargeTab.getTabCount() - 1
            }
            val unlimitedVipAdapter = createRechargeView(unlimitedVipList)
            unlimitedVipAdapter?.apply {
                setUnlimitedVipDesc(this, userInfo, 1)
                rechargeTab.addTab(AttractFlowHolder.getVipTimeName(), this)
                miniVipMemberTabIndex = rechargeTab.getTabCount() - 1
            }
            // The first child of the TabLayout holds the tab views; each gets 10dp side padding.
            // The safe cast makes this a no-op if that child is not a ViewGroup.
            val margin = 10.dpToPx()
            (rechargeTab.tabHeader.getChildAt(0) as? ViewGroup)?.run {
                (0 until childCount).forEach {
                    getChildAt(it)?.setPadding(margin, 0, margin, 0)
                }
            }
            // INVISIBLE keeps the header's height in the layout, and phoneTv's bottom margin is
            // 14dp only when the header is shown.
            rechargeTab.tabHeader.visibility =
                if (showVipItem) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
            val lp = phoneTv.layoutParams as MarginLayoutParams
            lp.bottomMargin = if (showVipItem) {
                14.dpToPx()
            } else {
                0.dpToPx()
            }
            phoneTv.layoutParams = lp
            // A null or non-positive defaultTab selects tab 0, and anything above zero selects tab
            // 1. With a single tab, getTabAt(1) returns null and nothing is selected, so the first
            // tab stays as it was.
            rechargeTab.tabHeader.getTabAt(if ((defaultTab ?: 0) > 0) 1 else 0)?.select()
        }

        miniVipTimeTv?.text = AttractFlowHolder.getVipTimeName()
        nonVipTimeTv?.text = AttractFlowHolder.getVipTimeName()

        // Text is the free-time name, a space, then free_time_left formatted with the shared time
        // format array.
        freeTimeTv?.text =
            "${AttractFlowHolder.getFreeTimeName()} ${TimeUtils.formatWithFormats(userInfo.free_time_left,
                ToolsR.array.time_count_format_array)}"
        // The VIP block shows only for VIP users. The non-VIP block shows for other users only
        // while VIP subscription is switched on; otherwise it is gone.
        miniVipLayout?.setVisibleState(userInfo.isVip)
        miniNonVipLayout?.run {
            if (GameConfigHolder.isVipSubscriptionOn()) {
                setVisibleState(!userInfo.isVip)
            } else {
                setGone()
            }
        }
        vipExpireTv?.text = userInfo.getMenuVipInfoMobile()

        // These icons show only when the help title and content are both non-blank, the same check
        // that showTimeHelp makes before it opens anything.
        unlimitedPlayCardIv?.setVisibleState(getHelpTitle(1).isNotBlank() && getHelpContent(1).isNotBlank())
        playCardIv?.setVisibleState(getHelpTitle(1).isNotBlank() && getHelpContent(1).isNotBlank())

        // Picks the first visible view, in this order: VIP block, non-VIP block, VIP tag, then
        // phone number. The visibility checked is the one just set above.
        val targetView = when {
            miniVipLayout?.isVisible == true -> miniVipLayout
            miniNonVipLayout?.isVisible == true -> miniNonVipLayout
            vipTagIv.isVisible -> vipTagIv
            else -> phoneTv
        }
        if (targetView != null) {
            // The listener gets the chosen view and this dialog, and runs on each global layout of
            // the header.
            rechargeHeader?.viewTreeObserver?.addOnGlobalLayoutListener(
                RechargeDialogMarginListener(
                    targetView,
                    this
                )
            )
        }
        // The tap area is widened by 30dp on one side only.
        unlimitedPlayCardIv?.expandTouchArea(30.dpToPx(), 0, 0, 0)
        unlimitedPlayCardIv?.setOnClickFastLambdaListener {
            showTimeHelp(1)
        }
        playCardIv?.expandTouchArea(30.dpToPx(), 0, 0, 0)
        playCardIv?.setOnClickFastLambdaListener {
            showTimeHelp(1)
        }
        // Shown last, after every view has its data.
        stateLayout.showState(StateLayout.State.CONTENT, null)
    }

    /**
     * The two PayConfirmCallback instances are bound to this dialog and told apart by the codes 0
     * and 1.
     */
    fun showPayConfirm(rechargeInfo: RechargeInfo) {
        PayConfirmDialog(
            activityContext,
            rechargeInfo,
            from,
            PayConfirmCallback(0, this),
            PayConfirmCallback(1, this),
        ).show()
    }

    /**
     * Returns null for an empty list, and populateTabs treats that null as "no tab". Items in the
     * view open the pay confirmation when tapped.
     */
    fun createRechargeView(
        rechargeInfoList: List<RechargeInfo>
    ): RechargeView? {
        if (rechargeInfoList.isEmpty()) return null
        val durationVipAdapter = RechargeView(context)
        durationVipAdapter.payClickListener = { showPayConfirm(rechargeInfo = it) }
        durationVipAdapter.setDataList(rechargeInfoList)
        return durationVipAdapter
    }

    /**
     * Builds "<name> <time>" with only the time in bold. The span starts after the space: for a
     * two-letter name, start is 3, and it runs to the end of the text. helpType goes to
     * showTimeHelp when the description is tapped.
     */
    fun setDurationVipDesc(rechargeView: RechargeView, userInfo: UserInfoResponse, helpType: Int) {
        val isTmp = userInfo.isMiniVip
        val spanText = SpannableStringBuilder()
                .append(AttractFlowHolder.getFeeTimeName())
                .append(" ")
                .also {
                    val start = it.length
                    it.append(TimeUtils.formatWithFormats(userInfo.m_pay_time,
                        ToolsR.array.time_count_format_array))
                    it.setSpan(StyleSpan(Typeface.BOLD), start, it.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
        rechargeView.setVipDesc(spanText) { showTimeHelp(helpType) }
    }

    /**
     * VIP users see their mobile VIP end time formatted with a string resource; other users see a
     * fixed tip string. Either way only the part after the name and space is bold.
     */
    fun setUnlimitedVipDesc(rechargeView: RechargeView, userInfo: UserInfoResponse, helpType: Int) {
        val isTmp = userInfo.isVip
        val spanText = SpannableStringBuilder()
                .append(AttractFlowHolder.getVipTimeName())
                .append(" ")
                .also {
                    val start = it.length
                    if (isTmp) {
                        it.append(TimeUtils.formatTimestamp(userInfo.mobileVipEndTime,
                            getStringById(R.string.pay_unlimited_play_vip_format)))
                    } else {
                        it.append(getStringById(R.string.pay_unlimited_play_vip_tips))
                    }
                    it.setSpan(StyleSpan(Typeface.BOLD), start, it.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
        rechargeView.setVipDesc(spanText) { showTimeHelp(helpType) }
    }

    /**
     * Newlines become <br/> so Html.fromHtml keeps the line breaks. Nothing is shown if the title
     * or content is blank, or if the host is not an AppCompatActivity. An older fragment under the
     * same tag is removed in the same transaction, so only one help dialog exists. The transaction
     * is added to the back stack, so Back pops it.
     */
    fun showTimeHelp(helpType: Int) {
        val title = getHelpTitle(helpType)
        val content = getHelpContent(helpType)
        val spannedContent = Html.fromHtml(content.replace("\n", "<br/>"))
        if (title.isBlank() || content.isBlank()) {
            return
        }
        val activity = activityContext as? AppCompatActivity ?: return
        val transaction = activity.supportFragmentManager?.beginTransaction()
        val oldFragment = activity.supportFragmentManager?.findFragmentByTag("MPayDialogFragment")
        if (oldFragment != null && transaction != null) {
            transaction.remove(oldFragment)
        }
        transaction?.addToBackStack(null)
        if (transaction != null) {
            val dialogContent = PayIknowDialogFragment.IknowDialogContent(
                R.layout.pay_iknow_dialog,
                title,
                spannedContent
            )
            val dialogFragment = PayIknowDialogFragment()
            dialogFragment.content = dialogContent
            dialogFragment.isCancelable = true
            dialogFragment.showDialogAllowingStateLossForId(transaction, "MPayDialogFragment")
        }
    }

    /**
     * helpType 0 reads the pay-time keys and 1 the subscription keys; any other value yields "",
     * which showTimeHelp treats as nothing to show.
     */
    fun getHelpTitle(helpType: Int): String {
        return when (helpType) {
            0 -> AttractFlowHolder.getConfigOrDefault("mini", "help_pay_time_title", "")
            1 -> AttractFlowHolder.getConfigOrDefault("mini", "help_subscribe_time_title", "")
            else -> ""
        }
    }

    fun getHelpContent(helpType: Int): String {
        return when (helpType) {
            0 -> AttractFlowHolder.getConfigOrDefault("mini", "help_pay_time_content", "")
            1 -> AttractFlowHolder.getConfigOrDefault("mini", "help_subscribe_time_subscribe", "")
            else -> ""
        }
    }

    override fun onTabReselected(tabPosition: Int) {
    }

    override fun onTabUnselected(tabPosition: Int) {
    }

    /**
     * Positions are compared with the indices recorded in populateTabs. isClick is not checked, so
     * selections that are not clicks are reported too.
     */
    override fun onTabSelected(tabPosition: Int, isClick: Boolean) {
        when (tabPosition) {
            miniVipTimeTabIndex -> {
                (ReporterHolder.get() as ReporterImpl).reportActionWithExtra("mini_vip_time", null)
            }
            miniVipMemberTabIndex -> {
                (ReporterHolder.get() as ReporterImpl).reportActionWithExtra("mini_vip_member", null)
            }
        }
    }

    /**
     * Runs dismissCallback at most once, since it is cleared after the call, and never once
     * paySuccess is true.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        if (!paySuccess) {
            dismissCallback?.call()
            dismissCallback = null
        }
    }

    companion object {
        /**
         * A static entry point for Java callers that forwards to onUserInfoLoaded on the given
         * dialog.
         */
        @JvmStatic
        fun updateUserInfo(dialog: RechargeDialog, userInfo: UserInfoResponse) = dialog.onUserInfoLoaded(userInfo)
    }
}
