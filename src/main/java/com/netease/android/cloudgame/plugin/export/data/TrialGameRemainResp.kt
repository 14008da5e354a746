/*
 * Response to a request for remaining trial-game time, extending SimpleHttp.Response with nullable
 * fields that Gson fills. The getters convert raw seconds into display lines in whole minutes,
 * rounding up. They return an empty string when the value is null or zero, and limitMessage also
 * does so for an unrecognised limit_type. isDaily and isLimit read a null flag as false.
 */
package com.netease.android.cloudgame.plugin.export.data

import com.google.gson.annotations.SerializedName
import com.netease.android.cloudgame.network.SimpleHttp
import kotlin.math.ceil

class TrialGameRemainResp: SimpleHttp.Response() {

    // 是否限时
    @SerializedName("is_limit_time")
    var isLimitTime: Boolean? = null

    // 限制类型：monthly、weekly、daily、total
    @SerializedName("limit_type")
    var limitType: String? = null

    // 限制时长(秒)
    @SerializedName("limit_time")
    var limitTime: Int? = null

    // 是否日限免
    @SerializedName("is_daily_free")
    var isDailyFree: Boolean? = null

    /**
     * Bound to the today_free_time key despite the property name. dailyMessage treats it as
     * seconds.
     */
    @SerializedName("today_free_time")
    var totalFreeTime: Int? = null

    val dailyMessage : String
        get() {
            // Null and zero both give an empty string, and this check is what makes the !! below
            // safe.
            if (totalFreeTime == 0 || totalFreeTime == null) {
                return ""
            }
            // Seconds round up to whole minutes: 61 gives 2 and 60 gives 1.
            return String.format(
                "本日剩余限免:%s分钟",
                ceil(totalFreeTime!!.toFloat() / 60).toInt()
            )
        }

    val limitMessage : String
        get() {
        if (limitTime == 0 || limitTime == null) {
            return ""
        }
        // Each known limit type chooses its own label. All four share the same rounding, so 3601
        // seconds gives 61 minutes.
        when (limitType) {
            "monthly" -> {
                return String.format(
                    "本月限制时长:%s分钟",
                    ceil(limitTime!!.toFloat() / 60).toInt()
                )
            }

            "weekly" -> {
                return String.format(
                    "本周限制时长:%s分钟",
                    ceil(limitTime!!.toFloat() / 60).toInt()
                )
            }

            "daily" -> {
                return String.format(
                    "本日限制时长:%s分钟",
                    ceil(limitTime!!.toFloat() / 60).toInt()
                )

            }

            "total" -> {
                return String.format(
                    "剩余限制时长:%s分钟",
                    ceil(limitTime!!.toFloat() / 60).toInt()
                )

            }
        }
        // A null or unrecognised limitType falls through to an empty string.
        return ""
    }

    val isDaily: Boolean
        get() {
            return isDailyFree?:false
    }

    val isLimit: Boolean
        get() {
            return isLimitTime?:false
        }
}
