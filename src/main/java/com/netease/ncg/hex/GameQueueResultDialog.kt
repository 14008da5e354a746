/*
 * Shows a cloud-game queue dialog whose title, colors, body and buttons follow the current queue
 * status, its game type and the account's VIP flags. onCreate builds the layout and then observes
 * the gaming service's queue-status LiveData. Each non-null status replaces queueStatus and is
 * redrawn by updateQueueView, while a null status dismisses the dialog. updateQueueView picks one
 * of three views: an error view, a special-queue view for pIndex 51 when support time is enabled,
 * or the normal view with rank and wait minutes. Once an error is shown, later updates are
 * ignored.
 */
package com.netease.ncg.hex

import android.app.Activity
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.lifecycle.Observer

import com.netease.android.cloud.push.data.DataQueueStatus
import com.netease.android.cloudgame.commonui.R as CommonR
import com.netease.android.cloudgame.db.AccountKey
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.utils.getColorById
import com.netease.android.cloudgame.utils.getDimensionPixelSizeById
import com.netease.android.cloudgame.utils.getFormattedStringById
import com.netease.android.cloudgame.utils.getStringById
import com.netease.android.cloudgame.utils.isEqualNonEmpty
import com.netease.android.cloudgame.utils.setGone
import com.netease.android.cloudgame.utils.setOnClickFastLambdaListener
import com.netease.android.cloudgame.utils.setVisible

class GameQueueResultDialog(queueStatus: DataQueueStatus, activity: Activity) : CustomLayoutDialog(activity, CommonR.style.AppTheme_DialogTheme) {
    private lateinit var binding: GamingQueueResultDialogBinding

    /**
     * The status the observer and updateQueueView read; every non-null LiveData value replaces it,
     * so it can differ from the constructor argument.
     */
    var queueStatus = queueStatus
    /**
     * All three VIP flags are read once, when the dialog is built, so later redraws don't see an
     * account change.
     */
    private val isVip = PluginManager.getPlugin(UserInfoManager::class.java).checkAccountState(AccountKey.IS_VIP, false)
    private val isMiniVip = PluginManager.getPlugin(UserInfoManager::class.java).checkAccountState(AccountKey.IS_MINI_VIP, false)
    private val isPcVip = PluginManager.getPlugin(UserInfoManager::class.java).checkAccountState(AccountKey.IS_PC_VIP, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = GamingQueueResultDialogBinding.inflate(layoutInflater)

        customView = binding.root
        // Width comes from dialog_width and height wraps content; touches outside are set not to
        // cancel the dialog.
        contentLayoutParams = FrameLayout.LayoutParams(getDimensionPixelSizeById(R.dimen.dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT)
        cancelOnTouchOutside = false
        super.onCreate(savedInstanceState)
        // Default OK action. The error and normal branches replace it, and the pIndex 51 branch
        // sets the same dismiss-only listener again.
        binding.sureBtn.setOnClickFastLambdaListener {
            dismiss()
        }

        // Tied to this dialog's lifecycle, so the observer is dropped on destroy; LiveData also
        // delivers its latest value once the dialog is active, which can replace the first drawn
        // status at once.
        PluginManager.getService("gaming", GamePlayingService::class.java).queueStatusLiveData.observe(this, Observer {
            // Once an error is shown, neither new statuses nor a null one change the view, so OK
            // is still needed to quit.
            if (queueStatus.queueError) {
                return@Observer
            }
            // A null status closes the dialog without leaving the game page.
            if (it == null) {
                dismiss()
            } else {
                queueStatus = it
                updateQueueView()
            }
        })
        updateQueueView()
    }

    /**
     * Matches the VIP flag to the game type: IS_VIP for "mobile" or "cloud-mobile" and IS_PC_VIP
     * for "pc"; && binds before ||, so any other type gives false. Mini VIP is checked separately
     * by the mobile branches. Example: "pc" with IS_VIP true and IS_PC_VIP false gives false.
     */
    private fun isVipForGame(): Boolean {
        return (queueStatus.gameType.isEqualNonEmpty("mobile") || queueStatus.gameType.isEqualNonEmpty("cloud-mobile")) && isVip
                || queueStatus.gameType.isEqualNonEmpty("pc") && isPcVip
    }

    /**
     * Each call resets the title, body and both buttons for the branch it takes, so a move from
     * the special to the normal queue hides cancel again; queuePrompt is only ever made visible.
     */
    private fun updateQueueView() {
        // Error view: fail tip in the non-VIP color, an empty body and one OK button that finishes
        // the game page and then dismisses.
        if (queueStatus.queueError) {
            XLogHelper.infoTagged("GameQueueResultDialog", "queue error")
            binding.queueTip.setText(R.string.gaming_queue_fail_tip)
            binding.queueTip.setTextColor(getColorById(R.color.gaming_queue_result_title_non_vip_color))
            binding.queueInfo.text = ""
            binding.sureBtn.setText(R.string.common_ok)
            binding.sureBtn.setOnClickFastLambdaListener {
                // 错误结束，关闭游戏
                quitCurrentGame()
                dismiss()
            }
            binding.cancelBtn.setGone()
        } else if (queueStatus.pIndex == 51 && AttractFlowHolder.instance.isSupportTimeEnabled()) {
            XLogHelper.infoTagged("GameQueueResultDialog", "special queue,gameCode ${queueStatus.gameCode}, gameType ${queueStatus.gameType}")
            val tip = binding.queueTip
            val info = binding.queueInfo
            val queuePrompt = binding.queuePrompt
            val rankInfo = getFormattedStringById(R.string.general_special_queue_rank, queueStatus.rankNumber)
            var text = SpannableStringBuilder(getFormattedStringById(R.string.general_special_queue_info, rankInfo))

            // Mobile types keep the special-queue body and change only the title; a PC VIP also
            // swaps the body for pc_vip_info. Every other case, such as "pc" without IS_PC_VIP or
            // an unknown type, gets the PC non-VIP title.
            when {
                queueStatus.gameType.isEqualNonEmpty("mobile") || queueStatus.gameType.isEqualNonEmpty("cloud-mobile") -> {
                    when {
                        isVipForGame() || isMiniVip -> {
                            tip.text = getStringById(R.string.gaming_queue_mobile_vip_tip)
                            tip.setTextColor(getColorById(R.color.gaming_queue_result_title_vip_color))
                        }
                        else -> {
                            tip.text = getStringById(R.string.gaming_queue_mobile_tip)
                            tip.setTextColor(getColorById(R.color.gaming_queue_result_title_non_vip_color))
                        }
                    }
                }
                isVipForGame() -> {
                    tip.text = getStringById(R.string.gaming_queue_pc_vip_tip)
                    tip.setTextColor(getColorById(R.color.gaming_queue_result_title_vip_color))
                    text = SpannableStringBuilder(getFormattedStringById(R.string.gaming_queue_pc_vip_info, rankInfo))
                }
                else -> {
                    tip.text = getStringById(R.string.gaming_queue_pc_tip)
                    tip.setTextColor(getColorById(R.color.gaming_queue_result_title_non_vip_color))
                }
            }
            //添加dzpd-mini-1文案显示
            val dzpdMiniCopyWritingText = GameConfigHolder.getStringOrDefault("mini",
                "coop_game_queue_pop_up_test_dzpd_mini_1","")
            // The extra prompt appears only when the mini config holds non-empty text.
            if(dzpdMiniCopyWritingText.isNotEmpty()){
                queuePrompt.visibility = View.VISIBLE
                queuePrompt.text = dzpdMiniCopyWritingText
            }

            // indexOf gives -1 when the body doesn't contain rankInfo verbatim, and then no span
            // is set. Example: a 4-character rankInfo at index 6 is colored over [6, 10).
            val rankIndex = text.indexOf(rankInfo)
            val endRankIndex = rankIndex + rankInfo.length
            val rankTextColor = getColorById(R.color.common_dialog_foreground_color)
            if (rankIndex >= 0) {
                text.setSpan(ForegroundColorSpan(rankTextColor), rankIndex, endRankIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            info.text = text
            binding.cancelBtn.setVisible()
            binding.sureBtn.setText(R.string.gaming_payment_sure_charge)
            binding.sureBtn.setOnClickFastLambdaListener {
                dismiss()
            }
            binding.cancelBtn.setText(R.string.gaming_queue_exit)
            binding.cancelBtn.setOnClickFastLambdaListener {
                dismiss()
            }
        } else {
            XLogHelper.infoTagged("GameQueueResultDialog", "gameCode ${queueStatus.gameCode}, gameType ${queueStatus.gameType}")
            val queueResultTitle = binding.queueTip
            val queueInfo = binding.queueInfo
            val queuePrompt = binding.queuePrompt
            val rankInfo = getFormattedStringById(R.string.gaming_queue_rank, queueStatus.rankNumber)
            val rankMinute = getFormattedStringById(R.string.gaming_queue_wait_minute, queueStatus.rankQueueTime)
            var queueResultContent = SpannableStringBuilder(getFormattedStringById(R.string.gaming_queue_info, rankInfo, rankMinute))

            // Mobile VIP or mini VIP swaps the body for mobile_vip_info; PC VIP uses pc_vip_info
            // with rank only; every other case keeps gaming_queue_info.
            when {
                queueStatus.gameType.isEqualNonEmpty("mobile") || queueStatus.gameType.isEqualNonEmpty("cloud-mobile") -> {
                    when {
                        isVipForGame() || isMiniVip -> {
                            queueResultTitle.text = getStringById(R.string.gaming_queue_mobile_vip_tip)
                            queueResultTitle.setTextColor(getColorById(R.color.gaming_queue_result_title_vip_color))
                            queueResultContent = SpannableStringBuilder(getFormattedStringById(R.string.gaming_queue_mobile_vip_info, rankInfo, rankMinute))
                        }
                        else -> {
                            queueResultTitle.text = getStringById(R.string.gaming_queue_mobile_tip)
                            queueResultTitle.setTextColor(getColorById(R.color.gaming_queue_result_title_non_vip_color))
                        }
                    }
                }
                isVipForGame() -> {
                    queueResultTitle.text = getStringById(R.string.gaming_queue_pc_vip_tip)
                    queueResultTitle.setTextColor(getColorById(R.color.gaming_queue_result_title_vip_color))
                    queueResultContent = SpannableStringBuilder(getFormattedStringById(R.string.gaming_queue_pc_vip_info, rankInfo))
                }
                else -> {
                    queueResultTitle.text = getStringById(R.string.gaming_queue_pc_tip)
                    queueResultTitle.setTextColor(getColorById(R.color.gaming_queue_result_title_non_vip_color))
                }
            }
            //添加dzpd-mini-1文案显示
           val dzpdMiniCopyWritingText = GameConfigHolder.getStringOrDefault("mini",
                "coop_game_queue_pop_up_test_dzpd_mini_1","")
            if(dzpdMiniCopyWritingText.isNotEmpty()){
                queuePrompt.visibility = View.VISIBLE
                queuePrompt.text = dzpdMiniCopyWritingText;
            }
            val rankIndex = queueResultContent.indexOf(rankInfo)
            val endRankIndex = rankIndex + rankInfo.length
            val rankTextColor = getColorById(R.color.common_dialog_foreground_color)
            if (rankIndex >= 0) {
                queueResultContent.setSpan(ForegroundColorSpan(rankTextColor), rankIndex, endRankIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }

            // True for every non-VIP case and every mobile case. Example: "pc" with IS_PC_VIP
            // gives false and skips the minute coloring, while "mobile" with IS_VIP gives true.
            if (!isVipForGame() || queueStatus.gameType.isEqualNonEmpty("mobile") || queueStatus.gameType.isEqualNonEmpty("cloud-mobile")) {
                // vip用户 PC类型 不需要展示具体的等待分钟数
                val minuteIndex = queueResultContent.indexOf(rankMinute)
                // Guards against a body without the minute text, since passing -1 to setSpan would
                // throw.
                if (minuteIndex >= 0) {
                    val endMinuteIndex = minuteIndex + rankMinute.length
                    queueResultContent.setSpan(ForegroundColorSpan(rankTextColor), minuteIndex, endMinuteIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
            queueInfo.text = queueResultContent

            // Normal view: one exit button that dismisses and then finishes the game page, with
            // cancel hidden.
            binding.cancelBtn.setGone()
            binding.sureBtn.setText(R.string.gaming_queue_exit)
            binding.sureBtn.setOnClickFastLambdaListener {
                dismiss()
                quitCurrentGame()
            }
        }
    }

    /** Leaves the game page the queue was entered from. */
    private fun quitCurrentGame() {
        EnhanceUtils.finishPage(activityContext)
    }

    companion object {
        @JvmStatic
        fun getActivity(dialog: GameQueueResultDialog): Activity = dialog.activityContext
    }
}
