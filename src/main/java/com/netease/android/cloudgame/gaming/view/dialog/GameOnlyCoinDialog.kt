/*
 * Shows a confirmation dialog for a game that is paid only with cloud coins. It fills a cover,
 * title and hourly price from the given GameInfo2. When the original per-minute price exceeds the
 * current one, it also shows a free tag and the struck-through original price. Pressing the enter
 * button dismisses the dialog and queues a PC user-info request. That request's success and error
 * handlers both receive the dialog, so the outcome is handled there rather than in this class.
 */
package com.netease.android.cloudgame.gaming.view.dialog

import android.app.Activity
import android.graphics.Paint
import android.os.Bundle
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.netease.android.cloudgame.commonui.dialog.BaseDialog
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.utils.dpToPx
import com.netease.android.cloudgame.utils.getFormattedStringById
import com.netease.android.cloudgame.utils.setOnClickFastLambdaListener
import com.netease.ncg.hex.CGService
import com.netease.ncg.hex.GameInfo2
import com.netease.ncg.hex.GameOnlyCoinCallback
import com.netease.ncg.hex.GamingDialogGameOnlyCoinBinding
import com.netease.ncg.hex.GlideImageLoader
import com.netease.ncg.hex.ImageLoaderHolder
import com.netease.ncg.hex.UserInfoErrorListener
import com.netease.ncg.hex.UserInfoRequest

class GameOnlyCoinDialog(
    activity: Activity,
    val gameInfo: GameInfo2,
    val callback: (Boolean) -> Unit

) : BaseDialog(activity, R.style.AppTheme_DialogTheme) {
    private val tag: String = "GameOnlyCoinDialog"
    /**
     * Computed once at construction, so later changes to gameInfo prices are not reflected; e.g.
     * original 10 and current 5 coins per minute gives true.
     */
    private val hasFreeTime: Boolean = gameInfo.originalCoinPerMinute > gameInfo.coinPerMinute

    /**
     * Assigned only in onCreate; any access before that throws because the property is lateinit.
     */
    private lateinit var binding: GamingDialogGameOnlyCoinBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = GamingDialogGameOnlyCoinBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Or-ing adds strike-through while keeping whatever paint flags the view already had.
        binding.tvOriginalConsume.paintFlags =
            binding.tvOriginalConsume.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        // 设置按钮开始游戏
        binding.gameCoinOnlyBtnEnterGame.compoundDrawablePadding = dpToPx(24)
        // The dialog is dismissed before the request is queued, so the request's handlers act on
        // an already dismissed dialog.
        binding.gameCoinOnlyBtnEnterGame.setOnClickFastLambdaListener {
            dismiss()
            requestUserInfo(this)
        }

        binding.tvTitle.text = gameInfo.name
        val params = binding.vCoverParent.layoutParams
        params.height = dpToPx(128)
        binding.vCoverParent.layoutParams = params
        binding.vCoverParent.setCornerRadius(dpToPx(4).toFloat())
        binding.gamePcTag.isVisible = true

        // Falls back to imageUrl when coverUrl is null or empty; the loader is given a translucent
        // colour resource as its placeholder.
        var coverUrl = gameInfo.coverUrl
        if (coverUrl.isNullOrEmpty()) {
            coverUrl = gameInfo.imageUrl
        }
        (ImageLoaderHolder.IMPL as GlideImageLoader).displayImage(
            context,
            binding.ivCover,
            coverUrl,
            R.color.percent_10_white
        )

        binding.ivCloudCoin.isVisible = true
        binding.ivFreeTag.isVisible = hasFreeTime

        // Shows the hourly cost as coinPerMinute times 60, e.g. 5 per minute becomes 300.
        binding.tvFreeTime.text = getFormattedStringById(
            R.string.gaming_game_coin_consume_per_hour_param,
            gameInfo.coinPerMinute * 60
        )

        // With original 10 and current 5, the original line reads 600 inside the bracket format,
        // crossed out next to 300.
        if (hasFreeTime) {
            binding.ivFreeTag.isVisible = true
            binding.tvOriginalConsume.isVisible = true
            val value = getFormattedStringById(
                R.string.gaming_game_coin_consume_per_hour_param,
                gameInfo.originalCoinPerMinute * 60
            )
            binding.tvOriginalConsume.text = getFormattedStringById(R.string.gaming_bracket_param, value)
        }
    }

    /**
     * Builds a PC-scoped request for the current user, attaches callback objects holding the
     * dialog, and hands it to SimpleHttp's queue without waiting.
     */
    private fun requestUserInfo(dialog: GameOnlyCoinDialog) {
        val request: UserInfoRequest = UserInfoRequest(
            CGService.getApiUrl("/api/v2/users/@me?gametype=pc")
        )
        request.successCallback = GameOnlyCoinCallback(dialog)
        request.errorListener = UserInfoErrorListener(dialog)
        SimpleHttp.enqueue(request)
    }
}
