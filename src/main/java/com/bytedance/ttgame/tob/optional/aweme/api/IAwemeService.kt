package com.bytedance.ttgame.tob.optional.aweme.api

import android.app.Activity
import com.bytedance.ttgame.tob.common.host.base.api.service.IOptionalService
import com.bytedance.ttgame.tob.common.host.base.api.service.Public
import com.bytedance.ttgame.tob.optional.aweme.api.callback.AwemeAuthCallback

/**
 * Douyin sign-in for the game. authorize returns 0 when the request was started, 1 when the
 * Douyin authorization switch is off.
 */
@Public
interface IAwemeService : IOptionalService {
    fun authorize(activity: Activity, scope: String, awemeAuthCallback: AwemeAuthCallback): Int
    fun authorize(activity: Activity, scope: String, awemeAuthCallback: AwemeAuthCallback, clientKey: String): Int
}
