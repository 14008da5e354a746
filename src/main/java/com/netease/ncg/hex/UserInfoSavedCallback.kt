package com.netease.ncg.hex

import com.netease.android.cloudgame.plugin.export.data.UserInfoResponse

/** Once the user info is stored, tells the app (event bus) that it changed. */
class UserInfoSavedCallback(
    private val source: AccountManager.UserInfoCallback,
    private val response: UserInfoResponse
) : ThreadPool.Callback2<Any?> {
    override fun onResult(result: Any?) {
        EventBusHolder2.bus.post(response)
    }
}
