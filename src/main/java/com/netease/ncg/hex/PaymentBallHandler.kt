/*
 * Watches a running cloud game's account state and turns it into tips, a floating payment ball and
 * blocking dialogs. refreshTimeState sends a user-info request and a trial-remaining request.
 * Their callbacks pass the data to PaymentState, which returns the next polling delay in ms. A
 * delay of -1 stops polling; any other value goes to scheduleRefresh, which reposts refreshTask on
 * rootLayout. PaymentState keeps the latest server responses and one-shot flags, so most tips fire
 * once per handler. attach must run first, because every view, delayed task and request goes
 * through rootLayout and gameSession; detach removes the posted tasks and clears both.
 */
package com.netease.ncg.hex

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.core.view.ViewCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.netease.android.cloud.push.data.ResponsePcWeekExpired
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.commonui.view.MaxHeightScrollView
import com.netease.android.cloudgame.enhance.analysis.ReportLevel
import com.netease.android.cloudgame.enhance.analysis.ReporterImpl
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.gaming.core.RuntimeRequest
import com.netease.android.cloudgame.gaming.core.launcher.AttractFlowUtil
import com.netease.android.cloudgame.gaming.net.CommonSettingResponse
import com.netease.android.cloudgame.gaming.net.PcRechargeResponse
import com.netease.android.cloudgame.gaming.view.notify.MiniDownloadGameHandler
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.export.data.TrialGameRemainResp
import com.netease.android.cloudgame.plugin.export.data.UserInfoResponse
import com.netease.android.cloudgame.utils.dpToPx
import com.netease.android.cloudgame.utils.getColorById
import org.json.JSONException
import org.json.JSONObject
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import com.netease.android.cloudgame.commonui.R as CommonR

/**
 * 游戏内计时提示，含计费球
 */

class PaymentBallHandler() {
    /**
     * Container the ball layouts are inflated into, and the view whose postDelayed carries every
     * delayed task here; while it is null, most methods return without doing anything.
     */
    var rootLayout: FrameLayout? = null
    /**
     * Inflated lazily, either by showPaymentBall or by the first-charge branch of checkPcTime.
     * Both inflate only while this is null, so whichever runs first decides which ball layout the
     * session keeps.
     */
    var paymentLayout: View? = null
    var paymentIcon: ImageView? = null
    var leftTimeText: TextView? = null
    var paymentButton: Button? = null
    var fobButton: ImageView? = null
    /**
     * Resolved from the root's context in attach; each request guards on it and on its runtime
     * request before reading the token or game code.
     */
    var gameSession: GameSession? = null
    /**
     * A single Runnable instance, so scheduleRefresh can remove the earlier posting before
     * reposting; at most one poll is ever pending.
     */
    val refreshTask = Runnable {
        refreshTimeState()
    }
    /**
     * Kept in a field so detach can remove it from rootLayout before it switches quality.
     */
    var qualityRunnable: Runnable? = null
    /**
     * Checked for null before scheduling, so the short-limit warning is posted at most once while
     * this field stays set.
     */
    var limitTimeRunnable: Runnable? = null
    /**
     * The one PaymentState for this handler; the request callbacks and the sync subscribers all
     * read and write it.
     */
    val paymentState = PaymentState()

    /**
     * Like limitTimeRunnable, it is created only while null, so the daily free-time-used-up tip is
     * scheduled once.
     */
    var freeEndRunnable: Runnable? = null
    /**
     * The delayed limit-message tip from checkGameFree; kept so detach can cancel it.
     */
    var exceedRunnable: Runnable? = null
    /**
     * Read in checkPcTime's vip branch; while it stays false, the free-minutes tip and the
     * free-to-billing transition there may run.
     */
    var freeTipShown = false

    /**
     * Inner class, so it can reach the handler's views, session and ball methods directly. It
     * holds the last responses plus the shown-flags that the check methods consult and flip, so
     * each tip is posted once.
     */
    inner class PaymentState {

        /**
         * Latest user info, set by checkPcTime, checkMobileTime and the sync subscriber.
         * checkPcTime compares it with each new response to detect a vip status change.
         */
        var userInfo: UserInfoResponse? = null
        /**
         * First entry of the coin recharge list. A first-charge offer counts as loaded only when
         * this is non-null, noFirstCharge is false and userInfo is non-null.
         */
        var recharge: PcRechargeResponse? = null
        /**
         * Filled by loadRechargeThen; it is the first source coinsPerMinute consults.
         */
        var commonSetting: CommonSettingResponse? = null
        /**
         * Latest game_time_remain response, possibly null. checkGameFree chooses its wording from
         * this and schedules the limit tip from it.
         */
        var trialRemain: TrialGameRemainResp? = null
        /**
         * True when there is no first-charge offer: either the recharge list was empty or its
         * first entry is not a first charge.
         */
        var noFirstCharge = false
        var vip = false
        var startTipShown = false
        var freeTimeTipShown = false
        var balanceTipShown = false
        var lowBalance30TipShown = false
        var lowBalance15TipShown = false
        /**
         * Epoch ms of the last low-time tip. The low-time branches compare against it, so they
         * post at most one such tip per 60 s.
         */
        var lastLowTimeTip = 0L
        /**
         * Three states. null means no check has run yet, true means limited-free is active, and
         * false means not free. checkGameFree uses the null/false difference to choose "started"
         * wording when a game becomes free mid-session.
         */
        var gameFree: Boolean? = null
        var gameFreeTipShown = false
        var limitTipShown = false

        /**
         * Only the first element is used, and it is cast to PcRechargeResponse. An empty list sets
         * noFirstCharge and leaves recharge as it was. A first entry with firstCharge true gives
         * noFirstCharge false, which enables the first-charge wording.
         */
        fun applyRecharges(list: List<*>) {
            if (list.isEmpty()) {
                noFirstCharge = true
            } else {
                noFirstCharge = !(list[0] as PcRechargeResponse).firstCharge
                recharge = list[0] as PcRechargeResponse
            }
        }

        fun showCloudMobileTips(response: UserInfoResponse) {
            // Cloud-mobile sessions only. The tip type picks one of four dialogs: experience,
            // expired vip, experience expiring, or vip info. The type is then reported through
            // requestMobileTips.
            if (gameSession?.getRuntimeRequest() == null || !gameSession!!.getRuntimeRequest()!!.isCloudMobile()) {
                return
            }
            val builder: DialogEvent.Builder
            if (response.isCloudMobileTypeExp()) {
                val format = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)
                // Server times are in seconds and are scaled to ms for Date.
                val endTime = response.getMobileVipEndTime() * 1000L
                val content = EnhanceUtils.highlight(
                    String.format(
                        "已获赠体验版云手机，体验有效期至%s\n云手机下载安装游戏不占用本地容量\n使用云手机需消耗您的每日免费手游时长\n晨星平台只提供技术服务和服务器资源\n成为会员可享更高容量，更高画质的云手机，云手机在会员期间保持有效\n晨星平台只提供技术服务和服务器资源",
                        format.format(Date(endTime))
                    ), "不占用本地容量"
                )
                builder = DialogEvent.Builder("温馨提示", null)
                builder.content = content
                builder.okText = "好的"
                builder.okListener = View.OnClickListener { }
            } else if (!response.isCloudMobileTypeVip()) {
                val listener: View.OnClickListener
                val okText: String
                if (response.isCloudMobileTypeExpiredVip()) {
                    val format = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)
                    val endTime = response.getMobileVipEndTime() * 1000L
                    // Recycle date is the vip end time plus the recycle days in ms. For example, 7
                    // days gives end + 7 × 86,400,000 ms, and that date is highlighted in the
                    // text.
                    val recycleTime = response.vipCloudMobileRecycleDays * 24L * 60L * 60L * 1000L + endTime
                    val recycleDate = format.format(Date(recycleTime))
                    val content = EnhanceUtils.highlight(
                        String.format("您的会员已过期，%s，系统将回收云手机\n续费可继续保留会员版云手机", recycleDate),
                        recycleDate
                    )
                    builder = DialogEvent.Builder("温馨提示", null)
                    builder.content = content
                    listener = View.OnClickListener {
                        EventBusHolder2.bus.post(ChangeEvent("mobile_vipkeep", true))
                    }
                    okText = "保留云手机"
                } else {
                    // When the type is neither vip nor expired vip and the tip type does not
                    // contain "exp", nothing is shown and nothing is reported.
                    if (!response.cloudMobileTipsType.contains("exp")) {
                        return
                    }
                    val format = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)
                    val recycleTime = response.cloudMobileRecycleTime * 1000L
                    val recycleDate = format.format(Date(recycleTime))
                    val content = EnhanceUtils.highlight(
                        String.format(
                            "体验版云手机有效期至%s\n有效期后将回收体验版云手机\n成为会员可享会员版云手机，更高容量，更高画质",
                            recycleDate
                        ), recycleDate
                    )
                    builder = DialogEvent.Builder("温馨提示", null)
                    builder.content = content
                    listener = View.OnClickListener {
                        EventBusHolder2.bus.post(ChangeEvent("mobile_freeget", true))
                    }
                    okText = "获取会员版云手机"
                }
                builder.okText = okText
                builder.okListener = listener
                builder.cancelText = "取消"
                builder.cancelListener = null
            } else {
                val content = EnhanceUtils.highlight(
                    "已获得会员版云手机并分配专属硬盘\n会员版云手机在会员有效期间保持有效\n会员过期后不续费将回收云手机\n云手机下载安装游戏不占用本地容量\n晨星平台只提供技术服务和服务器资源",
                    "会员有效期间", "不占用本地容量"
                )
                builder = DialogEvent.Builder("温馨提示", null)
                builder.content = content
                builder.okText = "好的"
                builder.okListener = View.OnClickListener { }
            }
            // Shows the dialog first, then reports the tip type using the session's runtime
            // request.
            builder.show()
            requestMobileTips(gameSession!!.getRuntimeRequest(), response.cloudMobileTipsType)
        }

        fun showCloudPcTips(response: UserInfoResponse) {
            // Cloud-PC sessions only. A new PC gets a welcome dialog and a recreated PC gets a
            // rebuilt notice. To-expire takes its own path: a two-button dialog whose ok runs
            // onExtendClick, plus a report, then an early return. Any other type shows nothing.
            if (gameSession?.getRuntimeRequest() == null || !gameSession!!.getRuntimeRequest()!!.isCloudPc()) {
                return
            }
            val builder: DialogEvent.Builder
            val okListener: View.OnClickListener
            if (response.isCloudPcTypeNew()) {
                val expireDate = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)
                    .format(Date(1000L * response.getCloudPcExpireTime()))
                val content = EnhanceUtils.highlight(
                    String.format(
                        "(1)已获赠专属云电脑并分配独立%sG数据盘，您可随意使用，免费体验期于%s截止\n(2)过期后如不延长云电脑有效期，系统将清空数据盘并回收云电脑\n(3)以上为当前规则，后续将可能有调整，敬请留意\n晨星平台只提供技术服务和服务器资源\n该内容仅适用于普通云电脑，高配云电脑暂不支持使用数据盘",
                        response.getPCDataQuotaGB(), expireDate
                    ), "专属云电脑",
                    "${response.getPCDataQuotaGB()}G", expireDate,
                    "晨星平台只提供技术服务和服务器资源",
                    "该内容仅适用于普通云电脑，高配云电脑暂不支持使用数据盘"
                )
                builder = DialogEvent.Builder("欢迎使用云电脑", null)
                builder.content = content
                okListener = View.OnClickListener { }
            } else {
                if (response.isCloudPcTypeToExpired()) {
                    val expireDate = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)
                        .format(Date(response.getCloudPcExpireTime() * 1000L))
                    val content = EnhanceUtils.highlight(
                        String.format(
                            "(1)您的云电脑将于%s过期\n(2)截止日期前付费即可延长云电脑内数据保留期限，否则系统将清空数据盘并回收云电脑\n该内容仅适用于普通云电脑，高配云电脑暂不支持使用数据盘",
                            expireDate
                        ), expireDate, "付费", "延长",
                        "该内容仅适用于普通云电脑，高配云电脑暂不支持使用数据盘"
                    )
                    val expireBuilder = DialogEvent.Builder("数据盘即将过期", null)
                    expireBuilder.content = content
                    expireBuilder.cancelText = "暂不考虑"
                    expireBuilder.cancelListener = View.OnClickListener { }
                    expireBuilder.okText = "前往延期"
                    // Goes through onExtendClick, which opens the extend page and reports the
                    // click.
                    expireBuilder.okListener = View.OnClickListener { onExtendClick(it) }
                    expireBuilder.show()
                    requestPcTips(gameSession!!.getRuntimeRequest(), response.getCloudPcType())
                    (ReporterHolder.getReporter() as ReporterImpl).report(ReportLevel.NORMAL, "expire_apk_inner", null)
                    return
                }
                // Types other than new, to-expire or recreated end here with no dialog and no tips
                // request.
                if (!response.isCloudPcTypeRecreated()) {
                    return
                }
                // The last expiry, recycle and new expiry times are all in seconds and formatted
                // to the same day pattern.
                val lastExpireDate = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)
                    .format(Date(response.getCloudPcLastExpireTime() * 1000L))
                val recycledDate = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)
                    .format(Date(response.getCloudPcRecycledDate() * 1000L))
                val expireDate = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)
                    .format(Date(response.getCloudPcExpireTime() * 1000L))
                val content = EnhanceUtils.highlight(
                    String.format(
                        "(1)由于您先前未及时延长有效期，云电脑已于%s过期，并于%s被回收\n(2)目前已根据您的续费情况，分配独立%sG数据盘，有效期至%s\n晨星平台只提供技术服务和服务器资源\n该内容仅适用于普通云电脑，高配云电脑暂不支持使用数据盘",
                        lastExpireDate, recycledDate, response.getPCDataQuotaGB(), expireDate
                    ), lastExpireDate, recycledDate,
                    "${response.getPCDataQuotaGB()}G", expireDate,
                    "晨星平台只提供技术服务和服务器资源",
                    "该内容仅适用于普通云电脑，高配云电脑暂不支持使用数据盘"
                )
                builder = DialogEvent.Builder("云电脑已重建", null)
                builder.content = content
                okListener = View.OnClickListener { }
            }
            // The new and recreated dialogs share the single ok button; both then report the PC
            // type through requestPcTips.
            builder.okText = "好的"
            builder.okListener = okListener
            builder.show()
            requestPcTips(gameSession!!.getRuntimeRequest(), response.getCloudPcType())
        }

        fun showExhaustedDialog(
            activity: Activity,
            okListener: View.OnClickListener,
            cancelListener: View.OnClickListener,
            showAfterStop: Boolean,
            cornerTips: String
        ) {
            // Builds the out-of-time dialog. vip and first-charge state choose its title, body and
            // ok label. The body is remote-config HTML whose links go to onDescLinkClick. The
            // dialog cannot be cancelled, and with showAfterStop it is shown only once the session
            // has stopped.
            val title = ReporterHolder.getContext().getString(
                if (vip) R.string.gaming_payment_title_no_coin else R.string.gaming_payment_title_no_time
            )
            // Config key priority: paid for vip, then first when an offer is loaded, else free.
            // For example, non-vip with recharge, userInfo and noFirstCharge false gives
            // "exhausted_in_game_first". The default is an empty string.
            val content = CustomizeSettings2.getConfig(
                "PCgame_free_time",
                if (vip) "exhausted_in_game_paid"
                else if (!noFirstCharge && recharge != null && userInfo != null) "exhausted_in_game_first"
                else "exhausted_in_game_free",
                ""
            )
            // Unlike the content key, the first-charge ok label depends only on vip and
            // noFirstCharge, not on recharge or userInfo being loaded.
            val ok = ReporterHolder.getContext().getString(
                if (!vip && !noFirstCharge) R.string.gaming_payment_sure_charge_first else R.string.gaming_payment_sure_charge
            )
            val cancel = ReporterHolder.getContext().getString(R.string.gaming_payment_quit_game)
            val linkListener = LinkSpan.OnLinkClickListener { view, url -> onDescLinkClick(view, url) }
            val dialog = DialogHelper.createDialog(activity, CommonR.layout.common_desc_dialog_yes_and_no)
            // An empty title string hides the title view instead of showing a blank line.
            if (title.isEmpty()) {
                dialog.findViewById<TextView>(CommonR.id.title_tv).visibility = View.GONE
            } else {
                dialog.findViewById<TextView>(CommonR.id.title_tv).text = title
            }
            dialog.findViewById<MaxHeightScrollView>(CommonR.id.scroll_view)
                .maxHeight = activity.resources.getDimensionPixelSize(CommonR.dimen.common_scroll_view_max_height)
            val descTv = dialog.findViewById<TextView>(CommonR.id.desc_tv)
            // Parses the config HTML with image and tag handlers, then turns links into spans
            // coloured with the dialog foreground colour.
            descTv.text = HtmlCompat.fromHtml(content, 0, HtmlImageGetter(descTv), HtmlTagHandler())
            LinkSpan.applyLinks(
                descTv, true, getColorById(CommonR.color.common_dialog_foreground_color), linkListener
            )
            if (ok.isNotEmpty()) {
                dialog.findViewById<Button>(CommonR.id.ok_btn).text = ok
            }
            if (cancel.isNotEmpty()) {
                dialog.findViewById<Button>(CommonR.id.cancel_btn).text = cancel
            } else {
                dialog.findViewById<Button>(CommonR.id.cancel_btn).visibility = View.GONE
            }
            // Each button calls the caller's listener first, then dismisses the dialog.
            dialog.findViewById<Button>(CommonR.id.ok_btn).setOnClickListener { v ->
                okListener.onClick(v)
                dialog.dismiss()
            }
            dialog.findViewById<Button>(CommonR.id.cancel_btn).setOnClickListener { v ->
                cancelListener.onClick(v)
                dialog.dismiss()
            }
            // Only a non-empty corner tip, as returned by the coupon request, makes the corner
            // layout visible.
            if (cornerTips.isNotEmpty()) {
                dialog.findViewById<ConstraintLayout>(CommonR.id.corner_tip_layout).visibility = View.VISIBLE
                dialog.findViewById<TextView>(CommonR.id.corner_tip_text).text = cornerTips
            }
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            val reporter = ReporterHolder.getReporter() as ReporterImpl
            // The report event follows the same priority: vip, then no first charge, then first
            // buy.
            val event = if (vip) {
                "PCingame_paid_show"
            } else if (noFirstCharge) {
                "PCingame_nofreetime_show"
            } else {
                "PCingame_firstbuy_show"
            }
            reporter.reportActionWithExtra(event, null)
            if (showAfterStop) {
                gameSession?.runAfterStop(Runnable { dialog.show() })
            } else {
                dialog.show()
            }
        }

        // 返回下次刷新间隔(ms)，-1 表示不再刷新
        fun checkPcTime(response: UserInfoResponse): Int {
            // Computed before userInfo is overwritten; comparing afterwards would compare the
            // response with itself. Listeners get the response only when the vip status changed.
            val sameVipStatus = UserInfoResponse.sameVipStatus(userInfo, response)
            paymentState.userInfo = response
            if (!sameVipStatus) {
                EventBusHolder2.bus.post(response)
            }
            // A non-negative result means limited-free is active or has just ended. The ball is
            // hidden and that delay is returned unchanged at the end of the method.
            var sleepMs = checkGameFree(response)
            if (sleepMs >= 0) {
                hidePaymentBall()
            } else {
                // vip is only ever switched on here; a later non-vip response does not clear it.
                if (response.isPcVip()) {
                    vip = true
                }
                val freeTimeLeft = response.getFreeTimeLeft()
                // Rounds up to whole minutes: 61 s gives 1.02, then 2; 0 s gives 0.
                val minutes = Math.ceil((freeTimeLeft / 60.0f).toDouble()).toInt()
                if (vip) {
                    if (minutes > 0 && !freeTipShown) {
                        if (!freeTimeTipShown) {
                            freeTimeTipShown = true
                            EventBusHolder2.bus.post(DialogConfig(String.format("您免费时长剩余%s分钟，免费时长使用完毕后再计费", minutes)))
                        }
                        hidePaymentBall()
                        // Polls every minute, or exactly when free time runs out. For example, 45
                        // s left returns 45000.
                        return if (freeTimeLeft > 60) 60 * 1000 else (freeTimeLeft * 1000).toInt()
                    }
                    // Free minutes have just reached zero after the free tip was shown. Marking
                    // the start and balance tips as shown keeps later polls from posting
                    // billing-start messages again.
                    if (minutes == 0 && !freeTipShown && freeTimeTipShown) {
                        freeTimeTipShown = false
                        startTipShown = true
                        balanceTipShown = true
                        if (paymentLayout != null) {
                            paymentLayout!!.visibility = View.GONE
                        }
                        EventBusHolder2.bus.post(DialogConfig("免费时长耗尽，计费开始"))
                        return 60 * 1000
                    }
                    // Converts the coin balance into play time. For example, 25 coins at 2 per
                    // minute gives ceil(12.5) = 13 minutes and 25 × 60 / 2 = 750 seconds. A rate
                    // of zero or less gives 0.
                    val playMinutes = if (coinsPerMinute() <= 0.0) {
                        0
                    } else {
                        Math.ceil(response.coins / coinsPerMinute()).toInt()
                    }
                    val playSeconds = if (coinsPerMinute() <= 0.0) {
                        0
                    } else {
                        (response.coins * 60L / coinsPerMinute()).toInt()
                    }
                    // No playable seconds left. The exhausted dialog is deferred until the session
                    // stops, the user-info plugin is refreshed, and -1 ends polling.
                    if (playSeconds <= 0) {
                        hidePaymentBall()
                        showExhausted(true)
                        PluginManager.getPlugin(UserInfoManager::class.java).refresh()
                        return -1
                    }
                    // Five minutes or less: show the ball with the minutes, tip at most once a
                    // minute, and poll at min(playSeconds, 60) s. For example, 40 s left gives
                    // 40000.
                    if (playSeconds <= 300) {
                        showPaymentBall(playMinutes)
                        val currentTimeMillis = System.currentTimeMillis()
                        if (currentTimeMillis - lastLowTimeTip > 60000L) {
                            EventBusHolder2.bus.post(DialogConfig(String.format("您当前余额可游玩时长不足%s分钟，点击屏幕右侧按钮及时充值", playMinutes)))
                            lastLowTimeTip = currentTimeMillis
                        }
                        return if (playSeconds <= 60) playSeconds * 1000 else 60 * 1000
                    }
                    // Between 5 and 15 minutes the ball is hidden and a single low-balance tip is
                    // posted; polling stays at one minute.
                    if (playSeconds <= 900) {
                        hidePaymentBall()
                        if (lowBalance15TipShown) {
                            return 60 * 1000
                        }
                        lowBalance15TipShown = true
                        EventBusHolder2.bus.post(DialogConfig("您当前余额不足15分钟，【悬浮球】中可进行充值"))
                        return 60 * 1000
                    }
                    // Above 30 minutes, polling is every 5 minutes. 30–60 minutes posts the
                    // remaining-time tip once. Above 60 minutes posts the balance-sufficient tip
                    // once, and also sets balanceTipShown so a later drop into 30–60 minutes stays
                    // silent.
                    if (playSeconds > 1800) {
                        if (playSeconds <= 3600) {
                            hidePaymentBall()
                            if (balanceTipShown) {
                                return 5 * 60 * 1000
                            }
                            balanceTipShown = true
                            EventBusHolder2.bus.post(DialogConfig(String.format("计费开始，您当前余额还可游玩%s分钟，【悬浮球】中可进行充值", playMinutes)))
                        } else {
                            hidePaymentBall()
                            balanceTipShown = true
                            if (startTipShown) {
                                return 5 * 60 * 1000
                            }
                            startTipShown = true
                            EventBusHolder2.bus.post(DialogConfig("计费开始，您的余额充足，请放心畅玩"))
                        }
                        return 5 * 60 * 1000
                    }
                    // Between 15 and 30 minutes the 30-minute tip is posted once, and the method
                    // falls through to the 3-minute delay.
                    hidePaymentBall()
                    if (!lowBalance30TipShown) {
                        lowBalance30TipShown = true
                        EventBusHolder2.bus.post(DialogConfig("您当前余额不足30分钟，【悬浮球】中可进行充值"))
                    }
                } else {
                    // Non-vip users get one start tip with their remaining trial minutes before
                    // any threshold check.
                    if (!startTipShown) {
                        startTipShown = true
                        EventBusHolder2.bus.post(DialogConfig(String.format("您的体验区剩余时长：%s分钟，【悬浮球】中充值云币前往付费区", minutes)))
                    }
                    // Free time is used up. The exhausted dialog appears immediately
                    // (showAfterStop false) and -1 stops polling.
                    if (freeTimeLeft <= 0) {
                        hidePaymentBall()
                        showExhausted(false)
                        return -1
                    }
                    if (freeTimeLeft <= 300) {
                        // With a loaded first-charge offer, the first-order ball variant is used;
                        // otherwise the standard ball from showPaymentBall is used.
                        if (!noFirstCharge && recharge != null && userInfo != null) {
                            if (paymentLayout == null && rootLayout != null) {
                                val compoundView = LayoutInflater.from(rootLayout!!.context)
                                    .inflate(R.layout.gaming_view_notify_payment_first_order, rootLayout)
                                paymentLayout = compoundView.findViewById(R.id.gaming_view_notify_payment_fob_layout)
                                paymentIcon = compoundView.findViewById(R.id.gaming_view_notify_payment_fob_icon)
                                leftTimeText = compoundView.findViewById(R.id.gaming_view_notify_payment_fob_left)
                                fobButton = compoundView.findViewById(R.id.gaming_view_notify_payment_fob_button)
                                fobButton!!.setOnClickListener { onLowTimeClick(it) }
                                paymentLayout!!.setOnClickListener(FirstChargeBallClickListener(this@PaymentBallHandler))
                                reportPcBehavior()
                            }
                            if (paymentLayout != null) {
                                paymentLayout!!.visibility = View.VISIBLE
                                (ReporterHolder.getReporter() as ReporterImpl).reportActionWithExtra("PC_low5min_show", null)
                            }
                            if (leftTimeText != null) {
                                leftTimeText!!.text = ReporterHolder.getContext().getString(R.string.gaming_payment_ball_minute, minutes)
                            }
                        } else {
                            showPaymentBall(minutes)
                        }
                        val currentTimeMillis = System.currentTimeMillis()
                        if (currentTimeMillis - lastLowTimeTip > 60000L) {
                            if (!noFirstCharge && recharge != null && userInfo != null) {
                                val offer = recharge!!
                                val perMinute = coinsPerMinute()
                                val divisor = if (perMinute <= 0.0) 1.0 else perMinute
                                // Hours the offer buys: (coins + giftCoins) / perMinute / 60. For
                                // example, (100 + 20) / 1 / 60 gives "2.0". A non-positive rate is
                                // replaced by 1.0 to avoid dividing by it.
                                val hours = DecimalFormat("####0.0").format((offer.coins + offer.giftCoins) / divisor / 60.0)
                                EventBusHolder2.bus.post(DialogConfig(String.format("您的游戏时长不足%s分钟，现在充值可享%s元畅玩%s小时！", minutes, offer.price, hours)))
                            } else {
                                EventBusHolder2.bus.post(DialogConfig(String.format("您当前余额可游玩时长不足%s分钟，点击屏幕右侧按钮及时充值", minutes)))
                            }
                            lastLowTimeTip = currentTimeMillis
                        }
                        // Same delay rule as the vip free-time branch: one minute, or the exact
                        // seconds left when under a minute.
                        return if (freeTimeLeft > 60) 60 * 1000 else (freeTimeLeft * 1000).toInt()
                    }
                    hidePaymentBall()
                    // 5–15 minutes of free time polls every minute; more than 15 minutes falls
                    // through to the 3-minute delay.
                    if (freeTimeLeft <= 900) {
                        return 60 * 1000
                    }
                }
                // Default delay for every branch that does not return earlier.
                sleepMs = 180 * 1000
            }
            return sleepMs
        }

        fun onExtendClick(view: View?) {
            // Posts the change event that opens the cloud-PC tab of the extend page, then reports
            // the click.
            EventBusHolder2.bus.post(ChangeEvent("expire_apk_inner&tab=cloudpc", false))
            (ReporterHolder.getReporter() as ReporterImpl).report(ReportLevel.NORMAL, "expire_apk_inner_pay", null)
        }

        fun coinsPerMinute(): Double {
            // Rate priority: common setting, then user info, then 1.0 when neither is loaded.
            // Callers still guard against a value of zero or less.
            return commonSetting?.getCoinsConsumePerMinute() ?: userInfo?.getCoinsPerMinute() ?: 1.0
        }

        // 返回 -1 表示无需按限免刷新，否则为下次刷新间隔(ms)
        fun checkGameFree(response: UserInfoResponse): Int {
            // While the game is limited-free, posts one tip per free period and returns the next
            // delay: capped at 10 minutes, then 1 minute, else the exact time left. For example,
            // 90 s gives 60000 and 30 s gives 30000. It returns -1 when normal billing checks
            // should run.
            if (response.isGameFree()) {
                // null (first check) uses "valid until" wording; false (free started mid-session)
                // uses "free started" wording. Both are guarded by gameFreeTipShown.
                if (gameFree == null) {
                    if (!gameFreeTipShown) {
                        gameFreeTipShown = true
                        val sdf = SimpleDateFormat("yyyy年MM月dd日HH时mm分", Locale.CHINA)
                        val gameFreeEndTime = response.getGameFreeEndTime()
                        val date_text = sdf.format(Date(gameFreeEndTime * 1000L))
                        // Wording by trial data. No data gives the end date only. Non-limited
                        // daily with a message gives the date plus the daily message. Limited with
                        // a message gives the limit message plus a notice that entry is blocked
                        // once it is used up.
                        if (trialRemain == null) {
                            EventBusHolder2.bus.post(DialogConfig("该游戏限免有效期截止至" + date_text))
                        } else if (!trialRemain!!.isLimit) {
                            if (trialRemain!!.isDaily) {
                                val dailyMessage = trialRemain!!.dailyMessage
                                if (!TextUtils.isEmpty(dailyMessage)) {
                                    EventBusHolder2.bus.post(DialogConfig("限免至" + date_text + "，" + dailyMessage))
                                } else {
                                    EventBusHolder2.bus.post(DialogConfig("该游戏限免有效期截止至" + date_text))
                                }
                            } else {
                                EventBusHolder2.bus.post(DialogConfig("该游戏限免有效期截止至" + date_text))
                            }
                        } else {
                            val limitMessage = trialRemain!!.limitMessage
                            if (TextUtils.isEmpty(limitMessage)) {
                                EventBusHolder2.bus.post(DialogConfig("该游戏限免有效期截止至" + date_text))
                            } else {
                                EventBusHolder2.bus.post(DialogConfig(limitMessage.toString() + "，时长用完后无法进入该游戏"))
                            }
                        }
                    }
                } else if (!gameFree!!) {
                    if (!gameFreeTipShown) {
                        gameFreeTipShown = true
                        val sdf = SimpleDateFormat("yyyy年MM月dd日HH时mm分", Locale.CHINA)
                        val gameFreeEndTime = response.getGameFreeEndTime()
                        val date_text = sdf.format(Date(gameFreeEndTime * 1000L))
                        if (trialRemain == null) {
                            EventBusHolder2.bus.post(DialogConfig("该游戏开始限免，有效期截止至" + date_text))
                        } else if (!trialRemain!!.isLimit) {
                            if (trialRemain!!.isDaily) {
                                val dailyMessage = trialRemain!!.dailyMessage
                                if (!TextUtils.isEmpty(dailyMessage)) {
                                    EventBusHolder2.bus.post(DialogConfig("限免至" + date_text + "，" + dailyMessage))
                                } else {
                                    EventBusHolder2.bus.post(DialogConfig("该游戏限免有效期截止至" + date_text))
                                }
                            } else {
                                EventBusHolder2.bus.post(DialogConfig("该游戏开始限免，有效期截止至" + date_text))
                            }
                        } else {
                            val limitMessage = trialRemain!!.limitMessage
                            if (!TextUtils.isEmpty(limitMessage)) {
                                EventBusHolder2.bus.post(DialogConfig(limitMessage.toString() + "，时长用完后无法进入该游戏"))
                            } else {
                                EventBusHolder2.bus.post(DialogConfig("该游戏开始限免，有效期截止至" + date_text))
                            }
                        }
                    }
                }
                // Seconds left are scaled to ms before being compared with the 10-minute and
                // 1-minute caps.
                val gameFreeSecondLeft = response.getGameFreeSecondLeft() * 1000L

                gameFree = true
                return when {
                    gameFreeSecondLeft > 10 * 60 * 1000L -> 10 * 60 * 1000
                    gameFreeSecondLeft > 60 * 1000L -> 60 * 1000
                    else -> gameFreeSecondLeft.toInt()
                }
            }
            // Free-to-normal transition. Posts the end tip, re-arms gameFreeTipShown for a later
            // free period, and polls again in 3 s so billing checks start quickly.
            if (gameFree == true) { // 结束限免
                EventBusHolder2.bus.post(DialogConfig(ReporterHolder.getContext().getString(R.string.common_game_free_end_tip)))
                gameFreeTipShown = false
                gameFree = false
                return 3 * 1000
            }
            gameFree = false

            // For a limited trial, the limit message is posted 3 s later, and only once.
            // limitTipShown is set even when no rootLayout is present to post it.
            if (trialRemain != null) {
                if (trialRemain!!.isLimit && !limitTipShown) {
                    val limitMessage = trialRemain!!.limitMessage
                    if (!TextUtils.isEmpty(limitMessage)) {
                        limitTipShown = true
                        if (rootLayout != null) {
                            exceedRunnable = Runnable {
                                EventBusHolder2.bus.post(DialogConfig(limitMessage + "，时长用完后无法进入该游戏"))
                            }
                            rootLayout!!.postDelayed(exceedRunnable, 3000L)
                        }
                    }
                }
            }
            // -1 tells checkPcTime and checkMobileTime to continue with their own time checks.
            return -1
        }

        fun onDescLinkClick(view: View, url: String?) {
            // Empty or null URLs are ignored; others open the full-screen web view route with the
            // URL as extra.
            XLogHelper.i("PaymentBallHandler", "click showExceed text url $url")
            if (!TextUtils.isEmpty(url)) {
                ARouter.getInstance().build("/libgaming/WebViewFullScreenActivity")
                    .withString("Url", url)
                    .navigation(rootLayout!!.context)
            }
        }

        fun checkMobileTime(response: UserInfoResponse): Int {
            // Unlike checkPcTime, the response is posted on every poll, not only on a vip change.
            // The limited-free result returns straight to the caller.
            EventBusHolder2.bus.post(response)

            paymentState.userInfo = response
            var sleepMs = checkGameFree(response)
            if (sleepMs >= 0) {
                return sleepMs
            }
            val emptyRet = -1
            val vip = response.isVip()
            this.vip = response.isVip()
            val free = response.isFree()
            val awards = response.isAwards()
            val minVip = response.isMiniVip()
            // None of vip, mini vip, free or awards applies, so the user has no time left. Shows
            // the attract-flow dialog or a modal no-time dialog, and -1 stops polling.
            if (!vip && !minVip && !free && !awards) {
                if (AppEnv.instance.isAttractFlowEnabled()) {
                    val activity = EnhanceUtils.getActivityFromView(rootLayout)
                    if (activity != null) {
                        AttractFlowUtil.showAttractFlowDialog(activity)
                    }
                } else {
                    DialogEvent.Builder().apply {
                        message = ReporterHolder.getContext().getString(R.string.gaming_continue_game_no_time)
                        setOkButton(R.string.gaming_obtain_more_time, View.OnClickListener { onObtainMoreTime(it) })
                        cancelText = ReporterHolder.getContext().getString(R.string.common_cancel)
                        // Cancel finishes the activity only after the session has stopped.
                        cancelListener = View.OnClickListener { _: View? ->
                            gameSession?.runAfterStop(Runnable { this@PaymentState.finishActivity() })
                        }
                        cancelable = false
                        modal = true
                    }.show()
                }
                return emptyRet
            }
            if (vip) {
                val mobileVipTime = response.getMobileVipTime()
                // Clamped to Int before use. The ms product is formed only for values of 60 or
                // less, so it cannot overflow. For example, 45 gives 45000, 200 gives 60000 and
                // 1000 gives 180000.
                var checkTimeInt = if (mobileVipTime > Int.MAX_VALUE.toLong()) {
                    Int.MAX_VALUE
                } else {
                    mobileVipTime.toInt()
                }

                sleepMs = when {
                    checkTimeInt <= 60 -> checkTimeInt * 1000
                    checkTimeInt <= 300 -> 60 * 1000
                    else -> 180 * 1000
                }
                return sleepMs
            }
            // Same mapping for the free mobile time.
            if (free) {
                val mobileFreeTime = response.getMobileFreeTime()
                var checkTimeInt = if (mobileFreeTime > Int.MAX_VALUE.toLong()) {
                    Int.MAX_VALUE
                } else {
                    mobileFreeTime.toInt()
                }
                sleepMs = when {
                    checkTimeInt <= 60 -> checkTimeInt * 1000
                    checkTimeInt <= 300 -> 60 * 1000
                    else -> 180 * 1000
                }
                return sleepMs
            }
            if (awards) {
                // Awards use the free time left: 60 s or less is exact, 300 s or less is one
                // minute, otherwise three minutes.
                val checkTime = response.free_time_left
                sleepMs = when {
                    checkTime <= 60 -> (checkTime * 1000).toInt()
                    checkTime <= 300 -> 60 * 1000
                    else -> 180 * 1000
                }
                return sleepMs
            }
            // Mini vip with more than 300 s of pay time falls through to the 3-minute default.
            if (minVip) {
                val mPayTime = response.m_pay_time
                if (mPayTime <= 60) {
                    return (mPayTime * 1000).toInt()
                } else if (mPayTime <= 300) {
                    return 60 * 1000
                }
            }
            return 180 * 1000
        }

        fun onObtainMoreTime(view: View?) {
            // In the full app this opens the pay flow: its first callback refreshes the time state
            // at once, and its second finishes the activity after the session stops. Otherwise it
            // posts a download event whose callback finishes the activity after stop, then stops
            // the session.
            if (AppEnv.instance.isFullApp()) {
                val activity = EnhanceUtils.getActivityFromView(rootLayout)
                if (activity != null) {
                    PluginManager.getPlugin(PayService::class.java).launchPay(activity, null, {
                        refreshTimeState()
                    }, {
                        gameSession?.runAfterStop(Runnable {
                            if (rootLayout != null) {
                                EnhanceUtils.finishActivity(rootLayout)
                            }
                        })
                    }, -1)
                }
            } else {
                val event = MiniDownloadGameHandler.DownloadEvent(true) {
                    gameSession?.runAfterStop(Runnable {
                        if (rootLayout != null) {
                            EnhanceUtils.finishActivity(rootLayout)
                        }
                    })
                }
                EventBusHolder2.bus.post(event)
                gameSession?.stop()
            }
        }

        fun finishActivity() {
            // Finishes only a resolvable Activity that is not already finishing.
            if (rootLayout != null) {
                val activity = EnhanceUtils.getActivity(rootLayout!!.context)
                if (activity != null && !activity.isFinishing) {
                    activity.finish()
                }
            }
        }

        fun showExhausted(showBar: Boolean) {
            // Go-buy posts a change event keyed by vip and reports by vip and first-charge state.
            // Quit finishes the root's Activity. The dialog waits for the coupon corner-mark
            // request, so its corner tip can be filled in.
            val goBuyListener = View.OnClickListener { _ ->
                val eventKey = if (vip) "ddl_pc" else "free_pc"
                EventBusHolder2.bus.post(ChangeEvent(eventKey, false))
                val reporter = ReporterHolder.getReporter() as ReporterImpl
                if (vip) {
                    reporter.reportActionWithExtra("PCingame_paid_gobuy", null)
                } else {
                    if (noFirstCharge) {
                        reporter.reportActionWithExtra("PCingame_nofreetime_gobuy", null)
                    } else {
                        reporter.reportActionWithExtra("PCingame_firstbuy_gobuy", null)
                    }
                }
            }
            val quitGameListener = View.OnClickListener {
                if (!showBar) {
                    gameSession?.runAfterStop(Runnable { })
                }
                if (rootLayout != null && rootLayout!!.context is Activity) {
                    (rootLayout!!.context as Activity).finish()
                }
            }
            // Without a root view, or an Activity resolvable from it, no request is sent and no
            // dialog appears.
            if (rootLayout == null) {
                return
            }
            val activity = EnhanceUtils.getActivity(rootLayout!!.context) ?: return
            val header = ""
            val request = object : SimpleHttp.Request<SimpleHttp.Response>(
                CGService.apiUrl(
                    "/api/v2/coupon_corner_mark?game_type=%s",
                    if (this@PaymentBallHandler.isPcGame()) "pc" else "mobile"
                )
            ) {
                init {
                    // On request failure the dialog is still shown, just with an empty corner tip.
                    failCallback = SimpleHttp.Fail { _: Int, _: String? ->
                        showExhaustedDialog(
                            activity,
                            goBuyListener,
                            quitGameListener,
                            showBar,
                            header
                        )
                    }
                    stringCallback = SimpleHttp.StringCallback { s: String ->
                        CGApp.getMainHandler().post {
                            try {
                                val data = JSONObject(s)
                                val `string` = data.optString("tip")
                                // A JSON null tip becomes an empty string, so the corner tip stays
                                // hidden; a parse error does the same below.
                                val tipString = if (data.isNull("tip")) "" else `string`
                                showExhaustedDialog(
                                    activity,
                                    goBuyListener,
                                    quitGameListener,
                                    showBar,
                                    tipString
                                )
                            } catch (e: JSONException) {
                                showExhaustedDialog(
                                    activity,
                                    goBuyListener,
                                    quitGameListener,
                                    showBar,
                                    header
                                )
                            }
                        }
                    }
                }
            }
            SimpleHttp.httpClient.send(request)
        }
    }

    fun downgradeBlurayQuality(userInfo: UserInfoResponse) {
        // When the user is not entitled to bluray but the session runs at bluray, PC games switch
        // to high after 3 s. The request's quality is set to high at once, so later polls do not
        // schedule the switch again.
        if (gameSession?.getRuntimeRequest() == null) {
            return
        }

        if (!userInfo.bluray) {
            if (gameSession?.getRuntimeRequest()!!.quality == "bluray") {
                qualityRunnable = Runnable {
                    gameSession?.switchQuality("high", NoOpDataListener.INSTANCE)
                }

                if (rootLayout != null) {
                    if (isPcGame()) {
                        rootLayout!!.postDelayed(qualityRunnable, 3000)
                        gameSession?.getRuntimeRequest()!!.quality = "high"
                    }
                }
            }
        }
    }

    /** Hangs the ball on the notice view; the session is that page's running game. */
    fun attach(root: FrameLayout) {
        rootLayout = root
        // The session is resolved from the root view's context.
        gameSession = EnhanceUtils.getRuntime(root.context)
    }

    fun fetchUserValues() {
        // Starts the first poll; later polls follow from the delays the check methods return.
        refreshTimeState()
    }

    /** Stops the polling and the pending tips; a later attach inflates the ball again. */
    fun detach() {
        rootLayout?.let { root ->
            for (task in listOf(refreshTask, qualityRunnable, limitTimeRunnable, freeEndRunnable, exceedRunnable)) {
                root.removeCallbacks(task)
            }
        }
        // With rootLayout null, isActivityInvalid returns true and scheduleRefresh does nothing,
        // so responses still in flight stop the polling cycle.
        rootLayout = null
        paymentLayout = null
        gameSession = null
    }

    fun hidePaymentBall() {
        // Hiding keeps the inflated layout, so a later show only makes it visible again.
        if (paymentLayout != null) {
            paymentLayout!!.visibility = View.GONE
        }
    }

    fun showPaymentBall(checkTime: Int) {
        // Inflation attaches to rootLayout, so the lookups run against the root. Views are bound,
        // the pay button and click listener are wired, and the behaviour is reported once per
        // inflation.
        if (paymentLayout == null && rootLayout != null) {
            val inflater = LayoutInflater.from(rootLayout!!.context)
            val compoundView = inflater.inflate(R.layout.gaming_view_notify_payment, rootLayout)
            paymentLayout = compoundView.findViewById(R.id.gaming_view_notify_payment_layout)
            paymentIcon = compoundView.findViewById(R.id.gaming_view_notify_payment_icon)
            leftTimeText = compoundView.findViewById(R.id.gaming_view_notify_payment_left)
            paymentButton = compoundView.findViewById(R.id.gaming_view_notify_payment_button)

            paymentButton!!.setOnClickListener { _ ->
                EventBusHolder2.bus.post(ChangeEvent("time_pc_pay", false))
            }

            paymentLayout!!.setOnClickListener(PaymentBallClickListener(this))

            reportPcBehavior()
        }

        // Each call makes the ball visible again and sets the minutes text, even when the layout
        // already existed.
        if (paymentLayout != null) {
            paymentLayout!!.visibility = View.VISIBLE
        }

        if (null != leftTimeText) {
            leftTimeText!!.text = ReporterHolder.getContext().getString(R.string.gaming_payment_ball_minute, checkTime)
        }
    }

    fun requestPcTips(session: RuntimeRequest?, tiptype: String?) {
        // The tip type goes into the URL path; the response is handled by PcTipsRequest.
        val url = CGService.server.baseUrl + String.format("/api/v2/users/@me/cloud_pc_tips/%s", tiptype)
        SimpleHttp.httpClient.send(PcTipsRequest(this, url))
    }

    fun requestMobileTips(session: RuntimeRequest?, tiptype: String?) {
        // Same pattern for the cloud-mobile tips endpoint.
        val url = CGService.server.baseUrl + String.format("/api/v2/users/@me/cloud_mobile_tips/%s", tiptype)
        SimpleHttp.httpClient.send(MobileTipsRequest(this, url))
    }

    fun loadRechargeInfo(runnable: Runnable) {
        loadRechargeThen(runnable)
    }

    // 拉取充值记录和通用设置后执行回调
    fun loadRechargeThen(runnable: Runnable) {
        // Needs a session token. On success or failure of the recharge request, the common setting
        // is loaded next, and only after it arrives does the runnable run, so the callback also
        // runs when the recharge list failed.
        if (gameSession == null || gameSession!!.getRuntimeRequest() == null || TextUtils.isEmpty(gameSession!!.getRuntimeRequest()!!.token)) {
            return
        }
        val url = CGService.server.baseUrl + "/api/v2/recharges"
        val request = object : SimpleHttp.Request<PcRechargeResponse.PcRechargeArrayResponse>(url) {
            init {
                params["recharge_type"] = "coin"
                failCallback = SimpleHttp.Fail { _: Int, _: String? ->
                    gameSession!!.getSettingLoader().loadSetting(gameSession!!) { setting ->
                        paymentState.commonSetting = setting
                        runnable.run()
                    }
                }
                successCallback = SimpleHttp.Success { data: PcRechargeResponse.PcRechargeArrayResponse ->
                    paymentState.applyRecharges(data)
                    gameSession!!.getSettingLoader().loadSetting(gameSession!!) { setting ->
                        paymentState.commonSetting = setting
                        runnable.run()
                    }
                }
            }
        }
        SimpleHttp.httpClient.send(request)
    }

    fun reportPcBehavior() {
        // Fire-and-forget behaviour report; success and failure are both ignored.
        if (gameSession == null || gameSession!!.getRuntimeRequest() == null || TextUtils.isEmpty(gameSession!!.getRuntimeRequest()!!.token)) {
            return
        }

        val url = CGService.server.baseUrl + "/api/v2/behaviors"
        val request = object : SimpleHttp.EmptyRequest<SimpleHttp.Response>(url) {
            init {
                params["action"] = "time_pc"
                failCallback = SimpleHttp.Fail { _: Int, _: String? ->
                    // 忽略
                }
                successCallback = SimpleHttp.Success { _: SimpleHttp.Response? ->
                    // 忽略
                }
            }
        }

        SimpleHttp.httpClient.send(request)
    }

    fun isActivityInvalid(): Boolean {
        // Invalid means detached, not attached to a window, or attached to a finishing Activity. A
        // non-Activity context counts as valid.
        return if (rootLayout == null || !ViewCompat.isAttachedToWindow(
                rootLayout!!
            )
        ) {
            true
        } else {
            if (rootLayout!!.context is Activity) {
                (rootLayout!!.context as Activity).isFinishing
            } else false
        }
    }

    fun isPcGame(): Boolean {
        // False when there is no session or runtime request; otherwise it is the request's pc
        // flag.
        return gameSession?.getRuntimeRequest() != null && gameSession!!.getRuntimeRequest()!!.pc
    }

    fun showFreeTimeUsedUp() {
        // Posted by freeEndRunnable once the daily free time has elapsed; PC and mobile get
        // different deduction wording.
        if (isPcGame()) {
            EventBusHolder2.bus.post(DialogConfig("本日限免时长已用完，开始正常扣除端游时长/云币"))
        } else {
            EventBusHolder2.bus.post(DialogConfig("本日限免时长已用完，普通用户开始正常扣除手游时长"))
        }
    }

    fun showShortLimitTip() {
        // Posted by limitTimeRunnable ten minutes before the limited time ends.
        EventBusHolder2.bus.post(DialogConfig("限制时长已不足10分钟，请注意保存游戏进度"))
    }

    /**
     * Relays the weekly PC free-time expiry push as a tip dialog.
     */
    @EventSubscribe("pc_free_time_last_week_expired")
    fun on(expired: ResponsePcWeekExpired) {
        EventBusHolder2.bus.post(DialogConfig(ReporterHolder.getContext().getString(R.string.gaming_pc_free_time_last_week_expired_text)))
    }

    @EventSubscribe("on_loading_status_change")
    fun on(event: LoadingHandler.LoadingEvent) {
        // The end of loading triggers a poll, which starts the polling cycle for the game.
        if (!event.visible) {
            refreshTimeState()
        }
    }

    fun refreshTimeState() {
        // Guards run in order: valid view, session token, playing the user's own game. While the
        // game is not running, the ball is hidden and another check runs in 10 minutes.
        if (isActivityInvalid()) {
            return
        }

        if (gameSession == null || gameSession!!.getRuntimeRequest() == null || TextUtils.isEmpty(gameSession!!.getRuntimeRequest()!!.token)) {
            return
        }

        if (!gameSession!!.getRuntimeRequest()!!.isPlayingMyGame()) {
            return
        }

        // Only an explicit false takes this path; a null status continues to the requests.
        if (gameSession?.getGameStatus()?.isRunning() == false) {
            scheduleRefresh(10 * 60 * 1000)

            if (paymentLayout != null) {
                paymentLayout!!.visibility = View.GONE
            }
            return
        }

        val url: String = if (isPcGame()) {
            ReporterHolder.getUrlBuilder().buildUrl("/api/v2/users/@me?gametype=pc")
        } else {
            ReporterHolder.getUrlBuilder().buildUrl("/api/v2/users/@me?gametype=mobile")
        }

        val userInfoReq = object : SimpleHttp.Request<UserInfoResponse?>(url) {
            init {
                // A failed user-info request retries in 3 minutes.
                failCallback = SimpleHttp.Fail { _: Int, _: String? ->
                    scheduleRefresh(3 * 60 * 1000)
                }
                successCallback = SimpleHttp.Success { userInfo: UserInfoResponse ->
                    EventBusHolder2.bus.post(UserInfoEvent(userInfo))
                    if (!isPcGame()) {
                        paymentState.showCloudMobileTips(userInfo)

                        val sleepMs = paymentState.checkMobileTime(userInfo)
                        // -1 from the check methods leaves nothing scheduled, so polling stops
                        // until something calls refreshTimeState again.
                        if (sleepMs >= 0) {
                            scheduleRefresh(sleepMs)
                        }
                    } else {
                        // Cooperation PCs return before tips, time checks, rescheduling and the
                        // quality downgrade, so polling ends on such a response.
                        if (userInfo.pc_cooperation) {
                            return@Success
                        }

                        paymentState.showCloudPcTips(userInfo)
                        val sleepLength = paymentState.checkPcTime(userInfo)
                        if (sleepLength >= 0) {
                            // 设置再次获取时间
                            scheduleRefresh(sleepLength)
                        }
                    }

                    downgradeBlurayQuality(userInfo)
                }
            }
        }
        SimpleHttp.httpClient.send(userInfoReq)

        // Sent on every poll alongside the user-info request; its result does not affect
        // scheduling.
        val trialRemainReq = object : SimpleHttp.Request<TrialGameRemainResp?>(
            CGService.apiUrl(
                "/api/v2/game_time_remain?game_code=%s",
                gameSession!!.getRuntimeRequest()!!.gameCode
            )
        ) {
            init {
                failCallback = SimpleHttp.Fail { _: Int, _: String? ->
                    // 忽略
                }
                successCallback = SimpleHttp.Success { data: TrialGameRemainResp? ->
                    if (gameSession != null && gameSession!!.getRuntimeRequest() != null && data != null) {
                        // Warns ten minutes before the limit. For example, a limit of 1500 s posts
                        // after (1500 − 600) × 1000 = 900,000 ms. Limits of 600 s or less schedule
                        // nothing.
                        if (limitTimeRunnable == null && data.isLimit && data.limitTime != null) {
                            val limitTime = data.limitTime!!.toInt()
                            if (limitTime > 10 * 60) {
                                limitTimeRunnable = Runnable {
                                    showShortLimitTip()
                                }

                                if (rootLayout != null) {
                                    rootLayout!!.postDelayed(limitTimeRunnable, (limitTime - 10 * 60) * 1000L)
                                }
                            }
                        } else if (freeEndRunnable == null && !data.isLimit && data.isDaily && data.totalFreeTime != null
                            && data.totalFreeTime!!.toInt() > 0
                        ) {
                            val freeTime = data.totalFreeTime!!.toInt()
                            freeEndRunnable = Runnable {
                                showFreeTimeUsedUp()
                            }

                            if (rootLayout != null) {
                                rootLayout!!.postDelayed(freeEndRunnable, (freeTime * 1000).toLong())
                            }
                        }
                    }

                    // Stored even when null, so checkGameFree falls back to its plain wording.
                    paymentState.trialRemain = data
                }
            }
        }
        SimpleHttp.httpClient.send(trialRemainReq)
    }

    @EventSubscribe("on_sync_user_info")
    fun on(event: UserInfoSyncEvent) {
        // The caller gets the cached user info immediately, possibly null. The fresh response only
        // updates state and runs the checks; their delays are not used to schedule polls.
        event.callback.onUserInfo(paymentState.userInfo)

        val url: String = if (isPcGame()) {
            ReporterHolder.getUrlBuilder().buildUrl("/api/v2/users/@me?gametype=pc")
        } else {
            ReporterHolder.getUrlBuilder().buildUrl("/api/v2/users/@me?gametype=mobile")
        }

        val userInfoReq = object : SimpleHttp.Request<UserInfoResponse?>(url) {
            init {
                failCallback = SimpleHttp.Fail { _: Int, _: String? ->
                }
                successCallback = SimpleHttp.Success { userInfo: UserInfoResponse ->
                    paymentState.userInfo = userInfo
                    EventBusHolder2.bus.post(userInfo)
                    EventBusHolder2.bus.post(UserInfoEvent(userInfo))

                    if (gameSession == null || gameSession!!.getRuntimeRequest() == null) {
                        return@Success
                    }

                    if (!gameSession!!.getRuntimeRequest()!!.isPlayingMyGame()) {
                        return@Success
                    }
                    if (!isPcGame()) {
                        paymentState.checkMobileTime(userInfo)
                    } else {
                        if (userInfo.pc_cooperation) {
                            return@Success
                        }

                        paymentState.checkPcTime(userInfo)
                    }
                }
            }
        }
        SimpleHttp.httpClient.send(userInfoReq)
    }

    @EventSubscribe("on_sync_trial_remain")
    fun on(event: TrialRemainSyncEvent) {
        if (gameSession == null || gameSession!!.getRuntimeRequest() == null) {
            return
        }
        // The cached trial data is returned synchronously before the fresh request; the response
        // replaces it and is re-posted when non-null.
        event.callback.onTrialRemain(paymentState.trialRemain)
        val trialRemainReq = object : SimpleHttp.Request<TrialGameRemainResp?>(
            CGService.apiUrl(
                "/api/v2/game_time_remain?game_code=%s",
                gameSession!!.getRuntimeRequest()!!.gameCode
            )
        ) {
            init {
                failCallback = SimpleHttp.Fail { _: Int, _: String? ->
                    // 忽略
                }
                successCallback = SimpleHttp.Success { response: TrialGameRemainResp? ->
                    paymentState.trialRemain = response
                    response?.let { EventBusHolder2.bus.post(it) }
                }
            }
        }
        SimpleHttp.httpClient.send(trialRemainReq)
    }

    @EventSubscribe("on_sync_game_info")
    fun on(event: GameInfoSyncEvent) {
        // Fetches the current game's info with the session token; the response is re-posted on the
        // bus by GameInfoRequest.
        if (gameSession == null || gameSession!!.getRuntimeRequest() == null || TextUtils.isEmpty(gameSession!!.getRuntimeRequest()!!.token)) {
            return
        }
        val request = GameInfoRequest(
            CGService.apiUrl(
                "/api/v2/games/%s",
                gameSession!!.getRuntimeRequest()!!.gameCode
            )
        )
        SimpleHttp.httpClient.send(request)
    }

    inner class GameInfoRequest(url: String?) :
        SimpleHttp.Request<GameInfo2?>(url) {

        init {
            // A non-null game info is posted on the bus; failures are ignored.
            successCallback = SimpleHttp.Success { response: GameInfo2? ->
                response?.let { EventBusHolder2.bus.post(it) }
            }
            failCallback = SimpleHttp.Fail { _: Int, _: String? ->
                // 忽略
            }
        }
    }

    class GameInfoSyncEvent

    /**
     * Its callback receives the cached trial data synchronously in the matching subscriber.
     */
    class TrialRemainSyncEvent(val callback: TrialRemainCallback)

    class UserInfoSyncEvent(val callback: UserInfoCallback)

    interface TrialRemainCallback {
        fun onTrialRemain(response: TrialGameRemainResp?)
    }

    interface UserInfoCallback {
        fun onUserInfo(userInfo: UserInfoResponse?)
    }

    /**
     * Posted after every successful user-info fetch in both refreshTimeState and the sync
     * subscriber.
     */
    class UserInfoEvent(val response: UserInfoResponse)

    fun onLowTimeClick(v: View?) {
        (ReporterHolder.getReporter() as ReporterImpl).reportActionWithExtra("PC_low5min_click", null)
        EventBusHolder2.bus.post(ChangeEvent("time_pc_pay", false))
    }

    fun scheduleRefresh(delayMs: Int) {
        // -1 means stop. Removing the earlier posting first keeps one pending poll, and nothing is
        // posted while detached or invalid.
        if (rootLayout != null && !isActivityInvalid() && delayMs != -1) {
            rootLayout!!.removeCallbacks(refreshTask)
            rootLayout!!.postDelayed(refreshTask, delayMs.toLong())
        }
    }
}
