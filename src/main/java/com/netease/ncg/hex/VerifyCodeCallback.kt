/*
 * On a successful response, locks the given dialog's phone number field against focus and restarts
 * its countdown from 60, passing 1000 to start.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.mini.view.UserInfoBindCgAccountDialog
import com.netease.android.cloudgame.network.SimpleHttp

class VerifyCodeCallback(val dialog: UserInfoBindCgAccountDialog) : SimpleHttp.SuccessCallback<String> {
    override fun onSuccess(response: String): Unit {
        val verifyCode = response as String
        verifyCode.isBlank()
        dialog.binding.miniEtPhoneNumber.isFocusable = false
        dialog.binding.miniEtPhoneNumber.isFocusableInTouchMode = false
        dialog.countDown.currentCount = 60
        dialog.countDown.remainingCount = 60
        dialog.countDown.start(1000)
    }
}
