/*
 * Copies a user info response into a key-value store under fixed upper-case keys, and runs as a
 * Runnable. Most values are written as strings through toString or templates. The avatar goes
 * through putValue with a true flag, and a null avatar becomes an empty string. The IM account and
 * token keys are written only when that account object is present.
 */
package com.netease.ncg.hex

import android.graphics.Color
import android.text.TextUtils
import com.netease.android.cloudgame.plugin.export.data.UserInfoResponse
import com.netease.android.cloudgame.utils.nullToEmpty

class UserInfoPublisher(val infoStore: KeyValueStore, val response: UserInfoResponse) :
    Runnable {
    override fun run() {
        infoStore.put("UID", response.userId)
        infoStore.put("NICK", response.nickname)
        infoStore.putValue("AVATAR", response.avatar ?: "", true)
        infoStore.put("MY_USER_LEVEL", response.userLevel.toString())
        infoStore.put("IS_VIP", response.isVip.toString())
        infoStore.put("IS_PC_VIP", response.isPcVip.toString())
        infoStore.put("MOBILE_FREE_USER_TIME_LEFT", response.mobileFreeTime.toString())
        infoStore.put("MOBILE_FREE_TIME_LEFT", response.free_time_left.toString())
        infoStore.put("IS_MINI_VIP", response.isMiniVip.toString())
        infoStore.put("ACCOUNT_NAME", response.account.toString())
        infoStore.put("VIP_EXPIRE_DATE", response.menuVipInfoMobile.toString())
        infoStore.put("PC_FREE_TIME_LEFT", "${response.pcFreeTimeLeft}")
        infoStore.put("MY_GROWTH_VALUE", response.growthValue.toString())
        infoStore.put("HAS_REALNAME", "${response.isRealNamed}")
        infoStore.put("IS_ADULT", response.isAdult.toString())
        infoStore.put("DEBUG", response.isDebug.toString())
        infoStore.put("CREATE_TIME", "${response.createTime}")
        infoStore.put("DAILY_AWARD_FREE_TIME", "${response.dailyAwardFreeTime}")
        val imInfo = response.yunXinIMAccount
        if (imInfo != null) {
            infoStore.put("YUNXIN_IM_ACCOUNT", imInfo.account)
            infoStore.put("YUNXIN_IM_TOKEN", imInfo.token)
        }
        // The colour is stored as the integer that Color.parseColor returns, written in decimal;
        // for example, "#FF0000" becomes "-65536". An unparsable string throws, which is logged,
        // and the key is left unwritten.
        if (!TextUtils.isEmpty(response.chatRoomTextColor)) {
            try {
                infoStore.put(
                    "CHAT_ROOM_TEXT_COLOR",
                    Color.parseColor(nullToEmpty(response.chatRoomTextColor)).toString()
                )
            } catch (e: Exception) {
                XLogHelper.errorStack(infoStore.TAG, e)
            }
        }
    }
}
