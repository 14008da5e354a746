package com.bytedance.ttgame.tob.optional.share.api

import android.app.Activity
import com.bytedance.ttgame.tob.common.host.base.api.service.IOptionalService
import com.bytedance.ttgame.tob.common.host.base.api.service.Public

/**
 * Shares game content to Douyin. isDouYinInstall answers -1 when Douyin is not installed.
 */
@Public
interface IShareService : IOptionalService {
    fun share(activity: Activity, model: TTShareModel)
    fun isDouYinInstall(activity: Activity): Int
}
