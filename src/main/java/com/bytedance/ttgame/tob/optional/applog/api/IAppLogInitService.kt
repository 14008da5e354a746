package com.bytedance.ttgame.tob.optional.applog.api

import android.app.Activity
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback
import com.bytedance.ttgame.tob.common.host.base.api.service.IOptionalService

/**
 * Starts AppLog and, once it has a device id, re-enters GBCommonSDK.init.
 */
interface IAppLogInitService : IOptionalService {
    fun init(activity: Activity, callback: InitCallback?)
}
