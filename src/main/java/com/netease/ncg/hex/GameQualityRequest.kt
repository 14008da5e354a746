package com.netease.ncg.hex

import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.gaming.view.menu.MobileMenuQualityView
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.export.data.UserInfoResponse

/**
 * Blu-ray asked for by a player without Blu-ray rights: the game detail is fetched and the VIP
 * offer shown; the quality is not switched.
 */
class GameQualityRequest(
    private val view: MobileMenuQualityView,
    url: String,
    private val runtime: GameRuntime,
    private val quality: String,
    private val response: UserInfoResponse?
) : SimpleHttp.GetRequest<GameInfo2>(url) {
    init {
        successListener = SimpleHttp.SuccessListener<GameInfo2> {
            view.post { MobileMenuQualityView.showVipDialogFor(view, runtime, response) }
        }
        failListener = SimpleHttp.FailListener { code, msg ->
            XLogHelper.errorTagged("MobileMenuQualityView", "game detail fail for $quality, code = $code, msg = $msg")
            EnhanceUtils.showToast(R.string.gaming_quality_fail)
        }
    }
}
