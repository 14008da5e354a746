/*
 * Checks whether a cached trial-confirmation snapshot, read as JSON from GameConfig.confirmDetail,
 * still matches the current GameInfo2, and passes the answer to the callback.
 */
package com.netease.ncg.hex

import com.google.gson.Gson
import com.netease.android.cloudgame.plugin.export.data.TrialGameRemainResp

class TrialStateCallback(
    val processor: GameConfigService,
    val callback: ThreadPool.MainCallback<Any?>?,
    val gameInfo: GameInfo2
) : ThreadPool.MainCallback<Any?> {

    override fun onResult(data: Any?) {
        val gameConfig = data as GameConfig?
        val jsonString = gameConfig?.confirmDetail
        val cachedData = if (jsonString.isNullOrEmpty()) {
            null
        } else {
            Gson().fromJson(jsonString, TrialStateSnapshot::class.java)
        }

        if (callback == null) {
            return
        }

        val trialRemain: TrialGameRemainResp? = gameInfo.trialGameRemain
        val isValid: Boolean
        // The snapshot is valid only when x, y and the start and end times match, with a missing
        // timeRange counting as 0. Its daily and limit flags must also match, with a missing
        // trialRemain counting as false.
        if (cachedData == null ||
            cachedData.x != gameInfo.x ||
            cachedData.y != gameInfo.y ||
            cachedData.startTime != (gameInfo.timeRange?.startTime ?: 0L) ||
            cachedData.endTime != (gameInfo.timeRange?.endTime ?: 0L)
        ) {
            isValid = false
        } else {
            isValid = cachedData.daily == (trialRemain?.isDaily ?: false) &&
                    cachedData.limit == (trialRemain?.isLimit ?: false)
        }
        callback.onResult(isValid)
    }
}
