package com.netease.ncg.hex

import com.netease.android.cloudgame.mini.view.UserInfoBindCgAccountDialog
import com.netease.android.cloudgame.network.SimpleHttp

class VerifyCodeCallback<T>(val dialog: UserInfoBindCgAccountDialog) : SimpleHttp.SuccessCallback {
    /**
     * The response must be a String or the cast throws. The phone field is locked so the number
     * cannot change during the 60-step countdown, which ticks every 1000 ms.
     */
    override fun onSuccess(response: Any): Unit {
        val verifyCode = response as String
        verifyCode.isBlank()
        dialog.mBinding.miniEtPhoneNumber.isFocusable = false
        dialog.mBinding.miniEtPhoneNumber.isFocusableInTouchMode = false
        dialog.mCountDownHelper.currentCount = 60
        dialog.mCountDownHelper.remainingCount = 60
        dialog.mCountDownHelper.start(1000)
    }
}
