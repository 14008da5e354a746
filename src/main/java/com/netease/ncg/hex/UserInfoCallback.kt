/*
 * Forwards a fetched user-info response to RechargeDialog.updateUserInfo together with the dialog
 * given at construction, so the update logic stays in RechargeDialog.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.export.data.UserInfoResponse
import com.netease.android.cloudgame.plugin.pay.dialog.RechargeDialog

class UserInfoCallback(val dialog: RechargeDialog) : SimpleHttp.ResponseCallback<UserInfoResponse> {

    override fun onResponse(response: UserInfoResponse) {
        RechargeDialog.updateUserInfo(dialog, response)
    }
}
