/*
 * Handles an announcement-list response and a dialog dismissal for the launch screen. The success
 * callback appends the fetched page to the presenter's data, records the new ids on the dialog,
 * and opens one announcement. While showPopup is set, that is the first unread popup item;
 * otherwise it is the first item. It then resets paging state and derives hasMore from the server
 * total.
 */
package com.netease.ncg.hex

import android.view.View
import com.netease.android.cloudgame.gaming.view.dialog.AnnouncementDialog
import com.netease.android.cloudgame.gaming.view.dialog.AnnouncementPresenter
import com.netease.android.cloudgame.mini.UserInfoView
import com.netease.android.cloudgame.network.SimpleHttp

class AnnouncementCallback<T>(val presenter: AnnouncementPresenter) : SimpleHttp.SuccessCallback<Any> {
    override fun onSuccess(o: Any) {
        // If items is null, only the paging fields at the end are updated.
        val resp = o as com.netease.android.cloudgame.plugin.export.data.MicroAnnouncements
        val tmpList = resp.items
        if (tmpList != null) {
            // Null ids are stored as empty strings, so the id list keeps one entry per fetched
            // item.
            presenter.dialog.announcementIds.addAll(tmpList.map { it.id ?: "" })
            // The old items come first, e.g. 10 held plus 5 fetched gives setData a list of 15.
            val sumList = ArrayList<com.netease.android.cloudgame.plugin.export.data.MicroAnnouncements.Announcement>(presenter.data)
            sumList.addAll(tmpList)
            presenter.setData(sumList)

            var target: com.netease.android.cloudgame.plugin.export.data.MicroAnnouncements.Announcement? = null
            if (presenter.showPopup) {
                // first popup announcement the current account has not read yet
                target = presenter.data.find {
                    // Read state is a per-account, per-id flag in UserCenterPrefs, and items with
                    // a null id count as unread.
                    it.popup && !(
                            AccountPrefUtil.getInstance().getAccountId().let { accountId ->
                                if (it.id == null) false
                                else UserCenterPrefs.getBoolean(
                                    "KEY_MINI_ANNO_HAS_READ_${accountId}_${it.id}",
                                    false
                                )
                            })
                }
                // Cleared whether or not a target was found, so later pages never auto-open a
                // popup.
                presenter.showPopup = false
            }
            if (target == null) {
                // The fallback is the first item of the whole list, not of the new page, and
                // applies only when this page brought items.
                target = if (tmpList.isEmpty()) null else presenter.data[0]
            }
            if (target != null) {
                presenter.dialog.showAnnouncement(target, true)
            }
        }
        presenter.pageIndex = 0
        presenter.loading = false
        val total = resp.total
        // For example, a total of 23 with 20 items held gives true.
        presenter.hasMore = total > presenter.data.size
    }
}

/**
 * The launch screen's announcement dialog closing: the panel's red dot goes once every item is
 * read; a pop-up that closes with items unread keeps the dot, so they are not lost.
 */
fun AnnouncementCallback(view: UserInfoView, isPopup: Boolean) = object : AnnouncementDialog.DismissCallback {
    override fun onDismissed(hasRead: Boolean) {
        if (hasRead) {
            view.viewHolder?.miniAnnoRed?.visibility = View.GONE
        } else if (isPopup) {
            view.viewHolder?.miniAnnoRed?.visibility = View.VISIBLE
        }
    }
}
