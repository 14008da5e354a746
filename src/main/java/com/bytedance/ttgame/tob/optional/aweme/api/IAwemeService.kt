package com.bytedance.ttgame.tob.optional.aweme.api

import android.app.Activity
import com.bytedance.ttgame.tob.common.host.base.api.service.IOptionalService
import com.bytedance.ttgame.tob.common.host.base.api.service.Public
import com.bytedance.ttgame.tob.optional.aweme.api.callback.AwemeAuthCallback

/**
 * Douyin authorization for the game: returns 1 when it is switched off, else 0 and the result
 * arrives through the callback.
 */
@Public
interface IAwemeService : IOptionalService {
    fun authorize(activity: Activity, scope: String, awemeAuthCallback: AwemeAuthCallback): Int

    fun authorize(activity: Activity, scope: String, awemeAuthCallback: AwemeAuthCallback, clientKey: String): Int
}
