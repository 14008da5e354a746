package com.netease.ncg.hex

import com.google.gson.annotations.SerializedName
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.export.data.TrialGameRemainResp

/**
 * A game's detail (/api/v2/games/<code>): names and pictures, the coin price per minute (and the
 * original price), the free-time window, the trial allowance left, the start tips and switches. Several
 * screens read the same values under the names their code uses (coinCost/y, originalCoinCost/x,
 * freeTime/timeRange, trialRemain/trialGameRemain, name/gameName).
 */
class GameInfo2 : SimpleHttp.Response() {

    /** A time window in seconds. */
    class TimeRange {
        @SerializedName("start_time")
        var startTime: Long = 0L

        @SerializedName("end_time")
        var endTime: Long = 0L
    }

    class StartGameTips {
        @SerializedName("content")
        var content: String? = null
    }

    @SerializedName("game_code")
    var gameCode: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("game_type")
    var gameType: String? = null

    @SerializedName("cover_url")
    var coverUrl: String? = null

    @SerializedName("icon_url")
    var iconUrl: String? = null

    @SerializedName("image_url")
    var imageUrl: String? = null

    @SerializedName("coin_per_minute")
    var coinPerMinute: Int = 0

    @SerializedName("original_coin_per_minute")
    var originalCoinPerMinute: Int = 0

    @SerializedName("free_time")
    var freeTime: TimeRange? = null

    @SerializedName("trial_remain")
    var trialRemain: TrialGameRemainResp? = null

    @SerializedName("start_game_tips")
    var startGameTips: StartGameTips? = null

    @SerializedName("enable_clipboard")
    var enableClipboard: Boolean = false

    @SerializedName("quality")
    var quality: String? = null

    @SerializedName("is_wl_game")
    var wlGame: Boolean = false

    @JvmField
    @SerializedName("primary_switch")
    var primarySwitch: Boolean = false

    @JvmField
    @SerializedName("secondary_switch")
    var secondarySwitch: Boolean = false

    @JvmField
    @SerializedName("has_extra_view")
    var hasExtraView: Boolean = false

    @JvmField
    @SerializedName("extra_view_data")
    var extraViewData: String? = null

    val gameName: String?
        get() = name

    val coinCost: Int
        get() = coinPerMinute

    val originalCoinCost: Int
        get() = originalCoinPerMinute

    val x: Int
        get() = originalCoinPerMinute

    val y: Int
        get() = coinPerMinute

    val timeRange: TimeRange?
        get() = freeTime

    val trialGameRemain: TrialGameRemainResp?
        get() = trialRemain

    fun isWlGame(): Boolean = wlGame

    /** Free now: inside the free-time window. */
    fun isLimitFree(): Boolean {
        val range = freeTime ?: return false
        val now = System.currentTimeMillis() / 1000
        return now in range.startTime until range.endTime
    }
}
