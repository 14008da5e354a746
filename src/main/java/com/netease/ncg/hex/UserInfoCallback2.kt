/*
 * Casts a successful response to UserInfoResponse and passes it to the view's updateVipHelp; any
 * other type throws ClassCastException.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.mini.UserInfoView
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.export.data.UserInfoResponse

class UserInfoCallback2<T>(val view: UserInfoView) : SimpleHttp.SuccessCallback<Any> {
    override fun onSuccess(resp: Any) {
        view.updateVipHelp(resp as UserInfoResponse)
    }
}
