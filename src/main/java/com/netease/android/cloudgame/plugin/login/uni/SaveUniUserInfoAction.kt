/*
 * When invoked with a SharedPreferences editor, stages two ids: the account singleton's CG uid and
 * the request's USERINFO_UID parameter.
 */
package com.netease.android.cloudgame.plugin.login.uni

import android.content.SharedPreferences
import com.netease.ncg.hex.AccountPrefUtil
import com.netease.ntunisdk.cloudgame_client.CloudReq

class SaveUniUserInfoAction(private val req: CloudReq) : (SharedPreferences.Editor) -> Unit {
    override fun invoke(editor: SharedPreferences.Editor) {
        val accountPrefUtil = AccountPrefUtil.getInstance()
        editor.putString("CG_UID",accountPrefUtil.getUid())
        // A null paramsJson stores null, which SharedPreferences treats as removing the key; a
        // missing field stores an empty string.
        editor.putString("USERINFO_UID",req.paramsJson?.optString("USERINFO_UID"))
    }
}
