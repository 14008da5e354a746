/*
 * Passes authorization requests for this optional service to the DouYinAuthManager singleton,
 * which onPrepare initializes after the base preparation. The three-argument authorize takes the
 * manager's douyinKey as client key and delegates to the four-argument form. That form first reads
 * awemeAuthSwitch from the core data service and returns 1 without touching the manager when the
 * switch is off. Otherwise it starts authorization and returns 0.
 */
package com.bytedance.ttgame.tob.optional.aweme.impl

import android.app.Activity
import android.content.Context

import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.base.api.service.AbsOptionalService
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService
import com.bytedance.ttgame.tob.optional.aweme.api.callback.AwemeAuthCallback

import jaldalix.optional.aweme.DouYinAuthManager

class AwemeService : AbsOptionalService(), IAwemeService {

    companion object {
        private const val TAG = "AwemeService"
    }

    override fun onPrepare(context: Context) {
        super.onPrepare(context)
        DouYinAuthManager.getInstance().init()
    }

    override fun authorize(activity: Activity, scope: String, awemeAuthCallback: AwemeAuthCallback): Int {
        ALogger.i(TAG, "authorize $activity $scope $awemeAuthCallback")
        // Routing through the four-argument overload means the switch check and its logging apply
        // whichever overload a caller uses.
        return authorize(activity, scope, awemeAuthCallback, DouYinAuthManager.getInstance().douyinKey)
    }

    override fun authorize(activity: Activity, scope: String, awemeAuthCallback: AwemeAuthCallback, clientKey: String): Int {
        ALogger.i(TAG, "authorize $activity $scope $awemeAuthCallback $clientKey")
        // 1: authorization is switched off
        if(!ServiceManager.getService(ICoreDataService::class.java).awemeAuthSwitch) {
            return 1
        }
        DouYinAuthManager.getInstance().authorize(activity, scope, awemeAuthCallback, clientKey)
        // 0 only means the request was handed to the manager. The authorization result itself is
        // not returned here.
        return 0
    }

}
