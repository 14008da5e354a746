/*
 * On a successful bind response, masks the account name through the dialog, broadcasts it in a
 * BindSuccessEvent, closes the dialog and shows a success toast containing the masked name.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.mini.R
import com.netease.android.cloudgame.mini.view.UserInfoBindCgAccountDialog
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.utils.getFormattedStringById

class BindCgAccountCallback(val dialog: UserInfoBindCgAccountDialog,
                            val accountName: String) : SimpleHttp.ResponseCallback<Any> {

    override fun onResponse(response: Any) {
        // maskPhoneNumber is called inside the dialog's scope, hence the with block; the response
        // body itself is not read.
        val masked = with(dialog) { accountName.maskPhoneNumber() }
        EventBusHolder2.instance.post(BindSuccessEvent(masked))
        dialog.dismiss()
        EnhanceUtils.showToastText(getFormattedStringById(R.string.mini_bind_cg_account_success, masked))
    }
}
