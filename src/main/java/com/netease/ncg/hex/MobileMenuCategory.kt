/*
 * Drives the in-game mobile menu: bindView looks up the menu's views in a given root, wires their
 * click handlers and starts a one-time announcements request. The selected tab lives in
 * menuMode.selectedMode as 0, 1 or 2 (operation, multi box, welfare). selectMode changes it and
 * moves isSelected from the old tab view to the new one, and refreshContent then shows the
 * matching right-hand panel, creating the multi-box and welfare panels on first use.
 * updateUserInfo fills the membership and time rows from a user-info response once bindView has
 * bound them. onFrame receives RTC stats and rewrites the region and latency labels while the menu
 * is visible.
 */
package com.netease.ncg.hex

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.enhance.analysis.ReporterImpl
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.gaming.view.dialog.AnnouncementDialog
import com.netease.android.cloudgame.gaming.view.menu.BallView
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.export.data.MicroAnnouncements
import com.netease.android.cloudgame.plugin.export.data.UserInfoResponse
import com.netease.android.cloudgame.plugin.export.interfaces.ConfigKey
import com.netease.android.cloudgame.utils.setFakeBold
import com.netease.android.cloudgame.utils.setOnClickFastListener
import com.netease.android.cloudgame.utils.setVisibleState
import com.netease.android.cloudgame.utils.setGone
import com.netease.android.cloudgame.utils.setInVisible
import com.netease.android.cloudgame.utils.setVisible
import com.netease.android.cloudgame.utils.setChildVisible
import com.netease.android.cloudgame.utils.expandTouchArea
import com.netease.android.cloudgame.utils.showDialogAllowingStateLoss
import com.netease.android.cloudgame.utils.getStringById
import java.net.URLEncoder

class MobileMenuCategory(
    var rootView: View, val container: FrameLayout,
    val gameState: GameSession, val menuMode: MenuView.MenuState,
    val menuController: MenuView,
    val floatingHandler: BallView.FloatingHandler
) : RtcReporterImpl.StatsListener {
    /**
     * Each view field stays null until bindView finds it in the current root; the multi-box,
     * welfare and announcement fields are set only when the activity passes bindView's checks.
     */
    var operationView: View? = null
    var multiBoxView: View? = null
    var welfareLayout: View? = null
    var leftLayout: View? = null
    var secondaryPanel: View? = null
    /**
     * Parent of the lazily created panels; refreshContent switches which of its children is
     * visible.
     */
    var rightLayout: FrameLayout? = null
    var welfarePanel: View? = null
    var welfareRed: View? = null

    var announcementLayout: View? = null
    var announcementRed: View? = null

    var regionText: TextView? = null
    var delayText: TextView? = null
    var operationLayout: View? = null
    var operationScrollLayout: View? = null
    var chargeButton: Button? = null
    var payVipTimeButton: TextView? = null
    var payVipButton: TextView? = null
    var miniVipTimeLayout: View? = null
    var miniVipLayout: View? = null
    var backgroundView: View? = null
    var noVipTip: TextView? = null
    var miniVipTimeExpireText: TextView? = null
    var miniFreeTimeName: TextView? = null
    var miniFreeTimeExpireText: TextView? = null
    var vipExpireText: TextView? = null
    var miniVipName: TextView? = null
    var miniVipTimeName: TextView? = null
    var paymentLayout: View? = null
    /**
     * Set on the UI thread once announcements parse. While true, bindView sends no new request and
     * copies announcement visibility from the previous views.
     */
    var announcementLoaded = false
    var isVip = false

    fun bindView(newGame: Boolean, root: View?) {
        // A null root returns before any lookup, so the previous root and views stay in use.
        rootView = root ?: return
        regionText = rootView.findViewById(R.id.gaming_mobile_view_menu_region)
        delayText = rootView.findViewById(R.id.gaming_mobile_view_menu_delay)
        operationLayout = rootView.findViewById(R.id.gaming_mobile_view_menu_operation_layout)
        chargeButton = rootView.findViewById(R.id.gaming_mobile_view_menu_charge)
        leftLayout = rootView.findViewById(R.id.gaming_mobile_view_menu_left)
        operationScrollLayout =
            rootView.findViewById(R.id.gaming_mobile_view_menu_operation_scroll_layout)
        rightLayout = rootView.findViewById(R.id.gaming_mobile_view_menu_right)
        backgroundView = rootView.findViewById(R.id.gaming_mobile_view_menu_bg)

        // operation
        operationView = rootView.findViewById(R.id.gaming_mobile_view_menu_operation)
        operationView?.run {
            // A new game starts with the operation tab selected; on a rebind the view keeps its
            // own selected flag.
            if (newGame) {
                this.isSelected = true
            }

            if (this is TextView) {
                setFakeBold(this, this.isSelected)
            }
            operationView?.setOnClickListener {
                // selectMode returns false when tab 0 is already selected, so the refresh is
                // skipped.
                if (selectMode(0)) {
                    refreshContent()
                }
            }
        }

        // multi box
        val activity = EnhanceUtils.getActivityFromView(container)
        // The multi-box tab is bound and shown only for a valid activity with
        // "support_multiboxing_switch" on; otherwise multiBoxView stays as it was, null on the
        // first bind, and mode 1 has no tab view to select.
        if (activity != null && FontHelper.isActivityValid(activity) &&
            GameConfigHolder.getBoolean("mini", "support_multiboxing_switch", false)
        ) {
            multiBoxView = rootView.findViewById(R.id.gaming_mobile_view_menu_multi_box)
            multiBoxView?.run {
                setOnClickFastListener {
                    if (selectMode(1)) {
                        refreshContent()
                    }
                }
                setVisibleState(this, true)
            }
        }

        if (FontHelper.isActivityValid(activity)) {
            welfareLayout = rootView.findViewById(R.id.gaming_mobile_view_menu_welfare_layout)
            welfareRed = rootView.findViewById(R.id.gaming_mobile_view_menu_welfare_red)

            welfareLayout?.run {
                setOnClickFastListener {
                    onWelfareClick()
                }
                setVisibleState(this, true)
            }

            // The welfare panel is created only once per instance. Its Action.execute is posted
            // 500 ms later on the main handler rather than called at once.
            if (welfarePanel == null) {
                welfarePanel = GiftWelfareView(container.context)
                rightLayout?.addView(welfarePanel)
                CGApp.getMainHandler().postDelayed({
                    (welfarePanel as? Action)?.execute()
                }, 500)
            }
        }


        // Shows the panel for whichever mode is already selected.
        refreshContent()
        rootView.findViewById<View>(R.id.gaming_mobile_view_menu_exit)
            .setOnClickListener {
                // The menu is hidden before the quit dialog opens.
                menuController.setMenuVisible(View.GONE)
                menuController.showQuitDialog()
            }

        val runtimeRequest = gameState.getRuntimeRequest()
        regionText?.run {
            runtimeRequest?.let {
                // The region label is written only when the runtime request has a non-empty region
                // name; onFrame rewrites it later.
                if (!TextUtils.isEmpty(it.regionName)) {
                    text = "服务器:${it.regionName}"
                }
            }
        }
        delayText?.run {
            // Shows 0 ms until the first onFrame replaces it.
            setText("延时:0ms")
        }
        val faqView = rootView.findViewById<View>(R.id.gaming_mobile_view_menu_faq)
        faqView.setOnClickListener {
            // The FAQ button posts a FaqEvent, opens the FAQ and hides the menu.
            EventBusHolder.bus.post(FaqEvent())
            FaqFragment.open(faqView.context, false)
            menuController.setMenuVisible(View.GONE)
        }

        if (FontHelper.isActivityValid(activity)) {
            val oldLayout = announcementLayout
            val oldRed = announcementRed
            announcementLayout = rootView.findViewById(R.id.gaming_mobile_view_menu_anno_layout)
            announcementRed = rootView.findViewById(R.id.gaming_mobile_view_menu_announcement_red)
            // A rebind after the load keeps what the load (or the dialog) set on the old views.
            if (announcementLoaded) {
                oldLayout?.let { announcementLayout?.visibility = it.visibility }
                oldRed?.let { announcementRed?.visibility = it.visibility }
            }
            announcementLayout?.run {
                setOnClickFastListener {
                    menuController.setMenuVisible(View.GONE)
                    showAnnouncementDialog(false)
                }
            }
        }

        noVipTip = rootView.findViewById(R.id.gaming_mobile_view_menu_no_vip_tip)
        paymentLayout = rootView.findViewById(R.id.gaming_mobile_view_menu_payment_layout)

        miniVipTimeLayout = rootView.findViewById(R.id.gaming_mobile_view_menu_mini_vip_time_layout)
        miniVipTimeName = rootView.findViewById(R.id.gaming_mobile_view_menu_mini_vip_time_name)
        payVipTimeButton = rootView.findViewById(R.id.gaming_mobile_view_menu_pay_vip_time_btn)
        miniVipTimeExpireText =
            rootView.findViewById(R.id.gaming_mobile_view_menu_mini_vip_time_expire_text)
        miniFreeTimeName = rootView.findViewById(R.id.gaming_mobile_view_menu_mini_free_time_name)
        miniFreeTimeExpireText =
            rootView.findViewById(R.id.gaming_mobile_view_menu_mini_free_time_expire_text)

        miniVipLayout = rootView.findViewById(R.id.gaming_mobile_view_menu_mini_vip_layout)
        miniVipName = rootView.findViewById(R.id.gaming_mobile_view_menu_mini_vip_name)
        vipExpireText = rootView.findViewById(R.id.gaming_mobile_view_menu_vip_expire_text)
        payVipButton = rootView.findViewById(R.id.gaming_mobile_view_menu_pay_vip_btn)

        chargeButton?.apply {
            setOnClickListener {
                (ReporterHolder.get() as ReporterImpl).reportEvent("mini_menu_get_time", null)
                activity?.let {
                    // The lambda passed third posts a UserInfoSyncEvent whose callback forwards
                    // the returned user info to menuController.on.
                    PluginManager.get(PayService::class.java).launchPay(
                        it,
                        null,
                        {
                            EventBusHolder.bus.post(
                                PaymentBallHandler.UserInfoSyncEvent(object : PaymentBallHandler.UserInfoCallback {
                                    override fun onUserInfo(userInfo: UserInfoResponse?) = menuController.on(userInfo)
                                })
                            )
                        },
                        null,
                        -1
                    )
                }
            }
            // Hidden when pay is disabled; the free-model check below also hides it.
            if (!AttractFlowHolder.isPayEnabled()) {
                visibility = View.GONE
            }
        }

        if (GameConfigHolder.isFreeModel()) {
            // setInVisible keeps the payment layout's space, while the charge button is GONE and
            // frees its space.
            paymentLayout?.setInVisible()
            chargeButton?.visibility = View.GONE
        }

        // Requested only with "announcement_switch" on and nothing loaded. A failed request or an
        // unparsable response leaves announcementLoaded false, so the next bindView asks again.
        if (GameConfigHolder.getBoolean("mini", "announcement_switch", false) && !announcementLoaded) {
            var gameId = PluginManager.get(AppPluginInterface::class.java)
                .getStringConfig(ConfigKey.GAME_ID)
            try {
                // If encoding throws, the error is logged and the raw game id goes into the URL.
                gameId = URLEncoder.encode(gameId, "UTF-8")
            } catch (ex: Exception) {
                XLogHelper.errorStack("MobileMenuCategory", ex)
            }
            // Asks for page 0 with up to 20 items; only these items feed the red dot and the
            // popup, while the response's total decides whether the entry shows.
            val httpRequest = MicroAnnouncementsRequest(
                this,
                CGService.formatUrl(
                    "/api/v2/micro_announcements?game_id=%s&page=%d&per_page=%d",
                    gameId,
                    0,
                    20
                )
            )
            httpRequest.orSuccess { response: String ->
                onMicroAnnouncements(response)
            }
            httpRequest.orFail { code: Int, error: String? ->
                XLogHelper.error("MobileMenuCategory", "getMicroAnnouncements", code, error)
            }
            SimpleHttp.newRequest(httpRequest)
        } else if (!announcementLoaded) {
            // With the switch off and nothing loaded, the announcement entry is hidden.
            announcementLayout?.visibility = View.GONE
        }
    }

    /**
     * Called with the raw response body; the fields are filled where it runs, and all view changes
     * are posted to the UI thread.
     */
    fun onMicroAnnouncements(str: String) {
        try {
            val response = JsonUtils.fromJson(str, MicroAnnouncements::class.java)
            var hasMsg = false
            var popup = false
            if (response?.getItems() != null && response.getItems().isNotEmpty()) {
                response.getItems().forEach {
                    val id = it.id
                    val userId = AccountPrefUtil.getInstance().accountId
                    // The read flag is stored per account and announcement id, so each account
                    // tracks its own reads; an item with a null id counts as unread.
                    val hasRead = id?.run {
                        UserCenterPrefs.getBoolean(
                            "KEY_MINI_ANNO_HAS_READ_${userId}_${it.id}",
                            false
                        )
                    } ?: false
                    // hasMsg turns true on any unread item and popup on any unread item flagged
                    // popup. Example: one read popup item plus one unread plain item gives hasMsg
                    // true and popup false, so the red dot shows but no dialog opens.
                    if (!hasRead) {
                        if (!hasMsg) {
                            hasMsg = true
                        }
                        if (it.popup && !popup) {
                            popup = true
                        }
                    }
                    if (hasMsg && popup) {
                        return@forEach
                    }
                }
            }
            // announcementLoaded is set here, together with the view updates, not on the calling
            // thread.
            CGApp.runOnUiThread {
                announcementLoaded = true
                announcementLayout?.visibility =
                    if (response != null && response.total > 0) View.VISIBLE else View.GONE
                announcementRed?.visibility = if (hasMsg) View.VISIBLE else View.GONE
                if (popup) {
                    showAnnouncementDialog(true)
                }
            }
        } catch (e: Exception) {
            // A parse error is logged, and announcementLoaded stays false.
            XLogHelper.errorStack("MobileMenuCategory", e)
        }

    }

    fun updateUserInfo(resp: UserInfoResponse?) {
        // Returns unless all eight views are bound, so before the first bindView nothing changes,
        // not even the quality at the end.
        miniVipLayout ?: return
        miniVipTimeLayout ?: return
        miniVipTimeExpireText ?: return
        miniFreeTimeName ?: return
        miniFreeTimeExpireText ?: return
        vipExpireText ?: return
        miniVipName ?: return
        miniVipTimeName ?: return
        // A null response changes nothing: the quality update below also requires it.
        if (resp != null) {
            miniVipTimeName?.text = AttractFlowHolder.getVipTimeName()
            miniFreeTimeName?.text = AttractFlowHolder.getFreeTimeName()
            miniVipName?.text = AttractFlowHolder.getVipName()
            miniFreeTimeExpireText?.text = TimeUtils.formatWithFormats(
                resp.free_time_left,
                if (FontHelper.isActivityUsable(EnhanceUtils.getActivityFromView(container))) {
                    R.array.time_count_format_array
                } else {
                    R.array.time_count_format_array_eng
                }
            )
            noVipTip?.run {
                setGone()
            }
            isVip = resp.isVip()
            // The VIP row shows when a subscription can be bought or the user already is a VIP.
            // Example: a VIP user with pay disabled sees the row and the expiry but no pay button.
            if (AttractFlowHolder.isPayEnabled() && GameConfigHolder.isVipSubscriptionOn() ||
                isVip
            ) {
                miniVipLayout?.setVisible()

                if (!AttractFlowHolder.isPayEnabled() || !GameConfigHolder.isVipSubscriptionOn()) {
                    payVipButton?.run {
                        setGone()
                    }
                }
                // Selected state marks an active membership.
                miniVipLayout?.isSelected = isVip
                if (isVip) {
                    vipExpireText?.text =
                        if (FontHelper.isActivityUsable(EnhanceUtils.getActivityFromView(container))) {
                            resp.getMenuVipInfoMobile()
                        } else {
                            resp.getMenuVipShortInfoMobile()
                        }
                    payVipButton?.run {
                        setText(R.string.general_mobile_menu_renew_vip)
                    }
                } else {
                    vipExpireText?.text = getStringById(R.string.general_mobile_menu_not_open_vip)
                    payVipButton?.run {
                        setText(R.string.general_mobile_menu_open_vip)
                    }
                }

                // The click handler is installed only when an activity is found. launchPay gets 1
                // as its last argument here, the time button passes 0 and the charge button -1.
                EnhanceUtils.getActivityFromView(container)?.let { activity ->
                    payVipButton?.run {
                        expandTouchArea(
                            EnhanceUtils.dpToPx(30),
                            EnhanceUtils.dpToPx(4),
                            0,
                            EnhanceUtils.dpToPx(4)
                        )
                        setOnClickListener {
                            (ReporterHolder.get() as ReporterImpl).reportAction("click_mini_member_btn")
                            PluginManager.get(PayService::class.java).launchPay(
                                activity,
                                null,
                                null,
                                null,
                                1
                            )
                        }
                    }
                }
            } else {
                miniVipLayout?.setGone()
            }
            // The same rule applies to the time row, with the MPay time switch and m_pay_time.
            // Example: m_pay_time 0 with the switch off hides the row.
            if (AttractFlowHolder.isPayEnabled() && GameConfigHolder.isMPayTimeSwitchOn() ||
                resp.m_pay_time > 0L
            ) {
                miniVipTimeLayout?.setVisible()

                if (!AttractFlowHolder.isPayEnabled() || !GameConfigHolder.isMPayTimeSwitchOn()) {
                    payVipTimeButton?.run {
                        setGone()
                    }
                }
                // Selected only while some paid time remains.
                miniVipTimeLayout?.isSelected = resp.m_pay_time > 0
                val activity = EnhanceUtils.getActivityFromView(container)
                miniVipTimeExpireText?.text = TimeUtils.formatWithFormats(
                    resp.m_pay_time,
                    if (FontHelper.isActivityUsable(activity)) {
                        R.array.time_count_format_array
                    } else {
                        R.array.time_count_format_array_eng
                    }
                )

                activity?.let {
                    payVipTimeButton?.run {
                        text = getStringById(R.string.general_mobile_menu_open_vip_time)
                        expandTouchArea(
                            EnhanceUtils.dpToPx(30),
                            EnhanceUtils.dpToPx(4),
                            0,
                            EnhanceUtils.dpToPx(4)
                        )
                        setOnClickListener { _ ->
                            (ReporterHolder.get() as ReporterImpl).reportAction("click_mini_vip_time_btn")
                            PluginManager.get(PayService::class.java).launchPay(
                                it,
                                null,
                                null,
                                null,
                                0
                            )
                        }
                    }
                }
            } else {
                miniVipTimeLayout?.setGone()
            }
            resp.GamePlaying?.takeIf {
                // A non-empty game name from the response becomes the RTC reporter's appName.
                !TextUtils.isEmpty(it.gameName)
            }?.let {
                (gameState.getRtcReporter() as RtcReporterImpl).appName = it.gameName
            }
        }
        // The quality is set only when both a runtime request and a response exist.
        gameState.getRuntimeRequest()?.let {
            if (resp != null) {
                menuController.hqualityView?.setQuality(it.quality)
            }
        }
    }

    /**
     * Does nothing unless the container's activity is a FragmentActivity. popup is true when
     * onMicroAnnouncements opens the dialog on its own and false when the user taps the entry.
     */
    fun showAnnouncementDialog(popup: Boolean) {
        val activity = EnhanceUtils.getActivityFromView(container)
        if (activity is FragmentActivity) {
            AnnouncementDialog().apply {
                arguments = Bundle().also {
                    it.putBoolean("SHOW_POPUP", popup)
                }
                dismissCallback = object : AnnouncementDialog.DismissCallback {
                    override fun onDismissed(hasRead: Boolean) {
                        // After the dialog closes, the red dot follows the dialog's read state and
                        // replaces what onMicroAnnouncements set.
                        announcementRed?.visibility = if (hasRead) View.GONE else View.VISIBLE
                    }
                }
                showDialogAllowingStateLoss(
                    activity.supportFragmentManager,
                    AnnouncementDialog::class.java.name
                )
            }
        }
    }

    fun getSelectedView(): View? {
        // Any mode other than 0, 1 or 2 has no tab view.
        return when (menuMode.selectedMode) {
            0 -> {
                operationView
            }
            1 -> {
                multiBoxView
            }
            2 -> {
                welfareLayout
            }
            else -> null
        }
    }

    fun getContentView(): View? {
        // Returns null until rightLayout is bound, so refreshContent then shows nothing.
        if (container.context == null || rootView == null || rightLayout == null) {
            return null
        }
        return when (menuMode.selectedMode) {
            0 -> {
                operationScrollLayout
            }
            1 -> {
                // Created and added once; later calls reuse the same panel.
                if (secondaryPanel == null) {
                    secondaryPanel = MobileMenuMultiBoxView(container.context)
                    rightLayout?.addView(secondaryPanel)
                }
                secondaryPanel
            }
            2 -> {
                // The welfare panel may already exist from bindView.
                if (welfarePanel == null) {
                    welfarePanel = GiftWelfareView(container.context)
                    rightLayout?.addView(welfarePanel)
                }
                welfarePanel
            }
            else -> null
        }
    }

    /**
     * Runs only when switching into tab 2: it hides the red dot, marks gifts read, clears the
     * floating force tag and refreshes. A click while tab 2 is already selected does nothing.
     */
    fun onWelfareClick() {
        if (selectMode(2)) {
            welfareRed?.run {
                setGone()
            }
            (welfarePanel as? GiftWelfareView)?.markGiftsRead()
            floatingHandler.setForceTag(false)
            refreshContent()
        }
    }

    /**
     * Returns false when mode is already selected, and callers then skip refreshContent.
     */
    fun selectMode(mode: Int): Boolean {
        if (menuMode.selectedMode == mode) {
            return false
        }
        // The old tab must be deselected before the mode changes, because getSelectedView reads
        // the current mode.
        getSelectedView()?.isSelected = false
        menuMode.selectedMode = mode
        getSelectedView()?.isSelected = true
        return true
    }

    /**
     * Shows the content view for the selected mode through rightLayout.setChildVisible. A panel
     * that implements Action is executed on every refresh, so switching back to a tab runs it
     * again.
     */
    fun refreshContent() {
        val contentView = getContentView()
        contentView?.let {
            rightLayout?.let { parent ->
                parent.setChildVisible(contentView)
            }
        }
        (contentView as? Action)?.execute()
    }

    /**
     * Works only while both labels and the container are attached and the menu view is VISIBLE;
     * otherwise the frame is ignored.
     */
    override fun onFrame(stats: RtcReporterImpl.ReportFrame) {
        var display = true

        if (regionText != null && delayText != null
            && ViewCompat.isAttachedToWindow(regionText!!) && ViewCompat.isAttachedToWindow(delayText!!)
        ) {
            // A missing menu view counts as GONE.
            val visible = (menuController.menuView?.visibility ?: View.GONE) == View.VISIBLE
            display = visible && ViewCompat.isAttachedToWindow(container)
        } else {
            display = false
        }
        if (!display) return

        val runtimeRequest = gameState.getRuntimeRequest()
        // The cast requires every frame here to be a StatsFrame.
        val serverStats = stats as RtcReporterImpl.StatsFrame
        if (regionText != null && ViewCompat.isAttachedToWindow(regionText!!)) {
            // Rewritten each frame; the label is blank when there is no runtime request or no
            // region name.
            regionText?.text = runtimeRequest?.let {
                if (!TextUtils.isEmpty(it.regionName)) {
                    "服务器:${it.regionName} "
                } else ""
            } ?: ""
        }

        val quality = gameState.getRuntimeRequest()
        val text = delayText
        if (text != null && ViewCompat.isAttachedToWindow(text)) {
            // Invalid stats give a null latency, which blanks the label below.
            val latency = serverStats.stats.let { runtimeMetricsData ->
                if (runtimeMetricsData.valid)
                    runtimeMetricsData.delayMs
                else null
            }
            if (latency != null) {
                val content = "延时:${latency}ms"
                val length = content.length
                val builder = SpannableStringBuilder(content)
                // A missing range is filled with defaultRange and stored on the frame.
                if (serverStats.range == null) {
                    serverStats.range = RtcReporterImpl.defaultRange
                }
                // Latency under range.first stays uncolored, at or above first gets level 1, and
                // at or above second gets level 2. Example: with a range of 100 and 200, 150 ms
                // gets level 1 and 250 ms gets level 2.
                if (latency >= serverStats.range!!.first) {
                    // The span starts at index 3, after the three-character label prefix, so only
                    // the number and "ms" are colored. Example: "延时:120ms" has length 8, so the
                    // span covers 3 to 8.
                    builder.setSpan(
                        ForegroundColorSpan(
                            serverStats.getNetColor(
                                "delay",
                                if (latency >= serverStats.range!!.second) 2 else 1
                            )
                        ), 3, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                // Set as SPANNABLE so the color span is kept.
                text.setText(builder, TextView.BufferType.SPANNABLE)
            } else {
                text.text = ""
            }
        }
    }
}
