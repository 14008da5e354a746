/*
 * Builds the confirmation dialog shown before a cloud game starts: it describes how the game will
 * be charged and, when the user confirms, can save a snapshot of that charging state before
 * calling back. onCreate inflates the layout, binds its views by hand, wires the confirm button,
 * then picks one display branch. The branches are a limited trial quota, limited-time free play,
 * or PC per-use charging, checked in that order. The PC branch is the only one that shows the "not
 * remind" checkbox, and the confirm handler saves a snapshot only while that checkbox is visible.
 * appendStrikethroughCoinCost is shared by two branches to show the original hourly price crossed
 * out.
 */
package com.netease.android.cloudgame.gaming.view.dialog

import android.app.Activity
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.commonui.dialog.BaseDialog
import com.netease.android.cloudgame.db.AccountKey
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.utils.dpToPx
import com.netease.android.cloudgame.utils.getColorById
import com.netease.android.cloudgame.utils.getFormattedStringById
import com.netease.android.cloudgame.utils.getStringById
import com.netease.android.cloudgame.utils.intOrZero
import com.netease.android.cloudgame.utils.setOnClickFastLambdaListener
import com.netease.android.cloudgame.utils.setTextOrGone
import com.netease.android.cloudgame.utils.modifyBgCorner
import com.netease.ncg.hex.GameConfigService
import com.netease.ncg.hex.CustomizeSettingsConfig
import com.netease.ncg.hex.GameInfo2
import com.netease.ncg.hex.GamingDialogGameConfirmBinding
import com.netease.ncg.hex.GlideImageLoader
import com.netease.ncg.hex.ImageLoaderHolder
import com.netease.ncg.hex.SaveTrialStateTask
import com.netease.ncg.hex.PluginManager
import com.netease.ncg.hex.UserInfoManager
import com.netease.ncg.hex.ThreadPool
import com.netease.ncg.hex.TimeUtils
import com.netease.ncg.hex.TrialStateSnapshot
import kotlin.math.ceil

/**
 * The activity is handed to BaseDialog. onConfirm may be null, in which case confirming only
 * dismisses the dialog and may save the trial state.
 */
class GameConfirmDialog(
    activity: Activity, private val gameInfo: GameInfo2, private val onConfirm: (() -> Unit)?
) : BaseDialog(activity, R.style.AppTheme_DialogTheme) {

    private lateinit var binding: GamingDialogGameConfirmBinding
    /**
     * True when the game is discounted. For example, an original price of 3 coins per minute
     * against a current 2 makes it true, and equal prices make it false.
     */
    private val isWide = gameInfo.originalCoinPerMinute > gameInfo.coinPerMinute
    /**
     * Exact, case-sensitive comparison. A null or differently cased gameType counts as not PC.
     */
    private val isPcGame = "pc" == gameInfo.gameType
    /**
     * Mutates the given builder and returns that same instance. It adds a space separator only
     * when text already exists, then appends the original price converted to per hour inside
     * brackets. For example, 3 per minute becomes 180. The strikethrough and grey spans cover only
     * the newly appended part, so earlier spans keep their own styling.
     */
    private fun appendStrikethroughCoinCost(builder: SpannableStringBuilder): SpannableStringBuilder {
        if (builder.isNotEmpty()) {
            builder.append(" ")
        }
        val spans: Array<out Any?> = arrayOf(
            StrikethroughSpan(),
            ForegroundColorSpan(getColorById(R.color.cloud_game_text_tip_grey))
        )
        val start = builder.length
        builder.append(
            getFormattedStringById(
                R.string.gaming_bracket_param,
                getFormattedStringById(R.string.gaming_game_coin_consume_per_hour_param, gameInfo.originalCoinPerMinute * 60)
            ))
        // Each span runs from the recorded start to the new end. INCLUSIVE_EXCLUSIVE makes text
        // inserted at the start join the span, while text appended after it does not.
        spans.forEach { builder.setSpan(it, start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE) }
        return builder
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflated with no parent, so the window width is set explicitly after setContentView.
        val rootView = layoutInflater.inflate(R.layout.gaming_dialog_game_confirm, null, false)
        // Every child view of the layout is required
        fun <T : View> requireView(id: Int): T = rootView.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
        // Arguments are positional and must follow the binding constructor's parameter order. The
        // cast throws if the layout's root is not a ConstraintLayout.
        binding = GamingDialogGameConfirmBinding(
            rootView as ConstraintLayout,
            requireView(R.id.btn_enter_game), requireView(R.id.btn_start_recommend),
            requireView(R.id.cb_not_remind), requireView(R.id.game_pc_tag),
            requireView(R.id.iv_cloud_coin), requireView(R.id.iv_cover),
            requireView(R.id.iv_free_tag), requireView(R.id.tv_confirm_tip),
            requireView(R.id.tv_free_after), requireView(R.id.tv_free_time),
            requireView(R.id.tv_limit_detail), requireView(R.id.tv_start_game_tips),
            requireView(R.id.tv_status), requireView(R.id.tv_title),
            requireView(R.id.v_cover_parent), requireView(R.id.v_top_status),
        )
        setContentView(binding.root)
        // Must follow setContentView so the dialog spans the screen width and wraps its content
        // height.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        binding.btnEnterGame.modifyBgCorner(24.dpToPx().toFloat())
        // The dialog is dismissed first, then the trial state is saved, then onConfirm runs.
        binding.btnEnterGame.setOnClickFastLambdaListener {
            dismiss()
            // Visibility is the gate, so only the PC charging branch ever saves. A checked box
            // stores a snapshot, and an unchecked box passes null to the save task.
            if (binding.cbNotRemind.visibility == View.VISIBLE) {
                val trialState = if (binding.cbNotRemind.isChecked) {
                    TrialStateSnapshot().also { snapshot ->
                        snapshot.originalCoinCost = gameInfo.originalCoinPerMinute
                        snapshot.coinCost = gameInfo.coinPerMinute
                        // Missing free-time data is stored as 0 for both bounds.
                        snapshot.freeStartTime = gameInfo.freeTime?.startTime ?: 0L
                        snapshot.freeEndTime = gameInfo.freeTime?.endTime ?: 0L
                        snapshot.isDaily = gameInfo.trialRemain?.isDaily == true
                        snapshot.isLimit = gameInfo.trialRemain?.isLimit == true
                    }
                } else {
                    null
                }
                // When the service has no cacheDao the save is skipped silently, but onConfirm
                // still runs.
                val cacheDao = PluginManager.getService(
                    "gaming", GameConfigService::class.java
                ).cacheDao
                // A null game code is saved under an empty-string key.
                val gameCode = gameInfo.gameCode ?: ""
                cacheDao?.let {
                    // The save runs on the thread pool, so onConfirm is invoked without waiting
                    // for it to finish.
                    ThreadPool.execute(SaveTrialStateTask(it, trialState, gameCode), null)
                }
            }
            onConfirm?.invoke()
        }

        binding.tvTitle.text = gameInfo.name
        // The cover is 128dp tall with 4dp corners for PC games, and 90dp tall with 20dp corners
        // otherwise.
        binding.vCoverParent.updateLayoutParams {
            height = if (isPcGame) 128.dpToPx() else 90.dpToPx()
        }
        binding.vCoverParent.setCornerRadius((if (isPcGame) 4.dpToPx() else 20.dpToPx()).toFloat())
        binding.gamePcTag.visibility = if (isPcGame) View.VISIBLE else View.GONE

        // Falls back to the icon when the cover URL is null or empty. The colour resource is
        // passed to the loader as its placeholder.
        val icon = if (gameInfo.coverUrl.isNullOrEmpty()) gameInfo.iconUrl else gameInfo.coverUrl
        (ImageLoaderHolder.loader as GlideImageLoader).loadImage(context, binding.ivCover, icon, R.color.percent_10_white)

        // Every account value defaults to 0 or false when absent. pcFreeTimeLeft is read only by
        // the PC branch, and mobileFreeTimeLeft only by the non-VIP mobile free case.
        val pcFreeTimeLeft =
            PluginManager.getPlugin(UserInfoManager::class.java).getAccountValue(AccountKey.PC_FREE_TIME_LEFT, 0)
        val mobileFreeTimeLeft =
            PluginManager.getPlugin(UserInfoManager::class.java).getAccountValue(AccountKey.MOBILE_FREE_TIME_LEFT, 0)
        val isVip =
            PluginManager.getPlugin(UserInfoManager::class.java).checkAccountState(AccountKey.IS_VIP, false)
        // Counts as a free user only when the remaining free-user time is strictly positive.
        val isFreeUser = PluginManager.getPlugin(UserInfoManager::class.java).getAccountValue(AccountKey.MOBILE_FREE_USER_TIME_LEFT, 0) > 0
        // A limited trial takes priority over limited-time free play, which takes priority over PC
        // charging. A mobile game matching none of these keeps the layout's defaults.
        if(gameInfo.trialRemain?.isLimit == true){
            // Non-null here, because the condition above holds only when trialRemain is non-null.
            val trialInfo =  gameInfo.trialRemain!!

            // Maps the limit period to an index into the two string arrays. An unknown type gives
            // -1, getOrNull then returns null, and the name and detail become empty strings.
            val limitTimeType = when (trialInfo.limitType) {
                "daily" -> 0
                "weekly" -> 1
                "monthly" -> 2
                else -> -1
            }
            val limitName = CGApp.getResources().getStringArray(R.array.gaming_limit_time_type_name_array).getOrNull(limitTimeType)?:""
            val limitDetail = CGApp.getResources().getStringArray(R.array.gaming_limit_time_type_tips_array).getOrNull(limitTimeType)?:""


            binding.tvFreeAfter.visibility = View.GONE
            binding.cbNotRemind.visibility = View.GONE
            binding.tvStatus.setText(R.string.gaming_limit_time_charge_desc)

            binding.vTopStatus.setBackgroundResource(R.drawable.gaming_bg_game_status_green)

            // limitTime is divided by 60 and rounded up. For example, 90 gives 1.5, which becomes
            // 2, and a null limitTime gives 0.
            val targetTimeStr = getFormattedStringById(
                R.string.gaming_limit_time_remain_param,
                limitName,
                ceil((trialInfo.limitTime ?: 0) / 60f).toInt()
            )
            binding.tvFreeTime.text = targetTimeStr
            binding.tvLimitDetail.setTextOrGone(limitDetail)
        } else if (gameInfo.isLimitFree()) {
            // Limited-time free play shows the after-free line and the confirm tip, but never the
            // "not remind" checkbox.
            binding.tvFreeAfter.visibility = View.VISIBLE
            binding.tvConfirmTip.visibility = View.VISIBLE
            binding.cbNotRemind.visibility = View.GONE
            var freeDesc = getStringById(R.string.gaming_game_free_charge_desc)
            // PC games append an extra clause to the free-play status text.
            if (isPcGame) freeDesc =
                freeDesc + getStringById(R.string.gaming_and_cloud_coin)
            binding.tvStatus.text = freeDesc
            binding.vTopStatus.setBackgroundResource(R.drawable.gaming_bg_game_status_green)

            // A missing end time is formatted as timestamp 0.
            val endTime = TimeUtils.formatTimestamp(gameInfo.freeTime?.endTime ?: 0L, "yyyy.MM.dd HH:mm:ss")
            binding.tvFreeTime.text = getFormattedStringById(R.string.gaming_limited_to_param, endTime)
            // Only daily trials show today's remaining free time, rounded up after dividing by 60.
            // For example, a totalFreeTime of 61 gives 2, and a null value gives 0.
            binding.tvLimitDetail.setTextOrGone(if (gameInfo.trialRemain?.isDaily == true) {
                getFormattedStringById(
                    R.string.gaming_free_time_remain_today,
                    ceil(gameInfo.trialRemain?.totalFreeTime.intOrZero() / 60f).toInt()
                )
            } else {
                null
            })
            // PC games show the highlighted post-free coin price. VIP and free mobile users hide
            // the after-free line. Other mobile users see their remaining mobile free time.
            if (isPcGame) {
                val builder = SpannableStringBuilder()
                val highlightSpan = ForegroundColorSpan(getColorById(R.color.default_highlight_color))
                val start = builder.length
                builder.append(
                    getFormattedStringById(
                        R.string.gaming_game_coin_consume_after_free,
                        gameInfo.coinPerMinute * 60
                    )
                )
                builder.setSpan(highlightSpan, start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                // When discounted, the crossed-out original price follows the highlighted current
                // price, separated by a space.
                if (isWide) appendStrikethroughCoinCost(builder)
                binding.tvFreeAfter.text = builder
                // Uses the configured HTML text when present, otherwise the bundled tip string,
                // and renders it as styled HTML.
                binding.tvConfirmTip.text =
                    Html.fromHtml(CustomizeSettingsConfig.getStringOr(
                        "pc_startgame",
                        "pc_startgame",
                        getStringById(R.string.gaming_free_time_cost_tip)
                    ))
            } else if (isVip || isFreeUser) {
                binding.tvFreeAfter.visibility = View.GONE
                binding.tvConfirmTip.text =
                    Html.fromHtml(CustomizeSettingsConfig.getStringOr(
                        "mobile_startgame",
                        "mobile_startgame_vip",
                        getStringById(R.string.gaming_free_mobile_vip_tip)
                    ))
            } else {
                // The remaining seconds are scaled by 1000 before being passed to formatCountdown.
                binding.tvFreeAfter.text = getFormattedStringById(
                    R.string.gaming_mobile_game_free_time_remain, TimeUtils
                        .formatCountdown(mobileFreeTimeLeft * 1000L)
                )
                binding.tvConfirmTip.text =
                    Html.fromHtml(CustomizeSettingsConfig.getStringOr(
                        "mobile_startgame",
                        "mobile_startgame_free",
                        getStringById(R.string.gaming_free_mobile_free_tip)
                    ))
            }
        } else if (isPcGame) {
            // In PC per-use charging the limit detail and confirm tip are always hidden.
            binding.tvLimitDetail.visibility = View.GONE
            binding.tvConfirmTip.visibility = View.GONE
            // With free PC time left, the blue status bar shows that time and the coin price that
            // applies after it runs out. With none left, the status bar is hidden and the hourly
            // coin price is shown directly.
            if (pcFreeTimeLeft > 0) {
                binding.tvFreeAfter.visibility = View.VISIBLE
                binding.ivCloudCoin.visibility = View.GONE
                binding.ivFreeTag.visibility = View.GONE
                binding.tvStatus.setText(R.string.gaming_user_time_free_charge_desc)
                binding.vTopStatus.setBackgroundResource(R.drawable.gaming_bg_game_status_blue)
                binding.tvFreeTime.text = getFormattedStringById(
                    R.string.gaming_pc_game_free_time_param,
                    TimeUtils.formatCountdown(pcFreeTimeLeft * 1000L)
                )
                // The highlight starts after the lead-in text and its trailing space, so only the
                // price is coloured.
                val builder =
                    SpannableStringBuilder().append(getStringById(R.string.gaming_after_time_exhausted))
                        .append(" ")
                val highlightSpan = ForegroundColorSpan(getColorById(R.color.default_highlight_color))
                val start = builder.length
                builder.append(
                    getFormattedStringById(
                        R.string.gaming_game_coin_consume_per_hour_param,
                        gameInfo.coinPerMinute * 60
                    )
                )
                builder.setSpan(highlightSpan, start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                binding.tvFreeAfter.text = builder
            } else {
                binding.vTopStatus.visibility = View.GONE
                binding.tvFreeAfter.visibility = View.GONE
                binding.ivCloudCoin.visibility = View.VISIBLE
                // The free tag marks a discounted price.
                binding.ivFreeTag.visibility = if (isWide) View.VISIBLE else View.GONE
                binding.tvFreeTime.text = getFormattedStringById(
                    R.string.gaming_game_coin_consume_per_hour_param,
                    gameInfo.coinPerMinute * 60
                )
            }

            // Re-shows the after-free line even if the no-free-time case just hid it. The
            // crossed-out price is appended to whatever text that line already holds, with a space
            // added only when the text is non-empty.
            if (isWide) {
                binding.tvFreeAfter.visibility = View.VISIBLE
                binding.tvFreeAfter.text =
                    appendStrikethroughCoinCost(SpannableStringBuilder.valueOf(binding.tvFreeAfter.text))
            }
            // This is the only place the checkbox becomes visible, which is what enables saving
            // the trial state on confirm.
            binding.cbNotRemind.visibility = View.VISIBLE
        }
        // A missing tips object or missing content becomes an empty string before it is parsed as
        // HTML.
        binding.tvStartGameTips.setTextOrGone(Html.fromHtml(gameInfo.startGameTips?.content ?: ""))
    }
}
