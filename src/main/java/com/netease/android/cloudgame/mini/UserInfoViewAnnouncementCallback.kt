/*
 * Parses the announcement list response and updates the mini user panel: the announcement entry,
 * its unread red dot, and an automatic popup. Read state is stored per user and per item key in
 * UserCenterPrefs, so the same items count as unread again under another account. View changes run
 * through CGApp.runOnUiThreadBlock. A parse or lookup exception is only logged, and the view stays
 * unchanged.
 */
package com.netease.android.cloudgame.mini

import android.view.View
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.export.data.MicroAnnouncements
import com.netease.ncg.hex.AccountPrefUtil
import com.netease.ncg.hex.JsonUtils
import com.netease.ncg.hex.UserCenterPrefs
import com.netease.ncg.hex.XLogHelper

class UserInfoViewAnnouncementCallback(val view: UserInfoView) : SimpleHttp.ResponseListener<String> {
    override fun onResponse(response: String) {
        try {
            val announcements = JsonUtils.GSON.fromJson(response, MicroAnnouncements::class.java)
            // Every item counts here, enabled or not, and an item with a null key is treated as
            // unread. Example: keys A (read) and B (unread) give true, and a null items list gives
            // false.
            val hasUnreadItem = announcements.items?.any {
                val key = it.key
                val userId = AccountPrefUtil.getInstance().getUserId()
                val hasRead = if (key != null) UserCenterPrefs.getBoolean("KEY_MINI_ANNO_HAS_READ_" + userId + "_" + key, false) else false
                !hasRead
            } ?: false
            // Only enabled items can trigger the popup, so an unread but disabled item shows the
            // red dot without opening the dialog.
            val autoPopup = announcements.items?.any { item ->
                if (item.enabled) {
                    val key = item.key
                    val userId = AccountPrefUtil.getInstance().getUserId()
                    val hasRead = if (key != null) UserCenterPrefs.getBoolean("KEY_MINI_ANNO_HAS_READ_" + userId + "_" + key, false) else false
                    !hasRead
                } else {
                    false
                }
            } ?: false
            CGApp.runOnUiThreadBlock {
                view.viewHolder?.miniAnno?.visibility = if (announcements.total > 0) View.VISIBLE else View.GONE
                view.viewHolder?.miniAnnoRed?.visibility = if (hasUnreadItem) View.VISIBLE else View.GONE
                if (autoPopup) {
                    // The dialog never opens automatically while a game is running.
                    if (!view.gaming) {
                        view.showAnnouncementDialog(true)
                    }
                }
            }
        } catch (e: Exception) {
            XLogHelper.errorStack("UserInfoView", e)
        }
    }
}
