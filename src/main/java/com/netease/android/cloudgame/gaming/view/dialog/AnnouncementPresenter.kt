/*
 * Holds paging state for the announcement dialog on top of RefreshLoadListDataPresenter, which is
 * given the AnnouncementAdapter. AnnouncementDialog and ScrollLoadListener read and write
 * pageIndex, loading and hasMore to gate requests. Item identity and content equality both reduce
 * to comparing announcement ids.
 */
package com.netease.android.cloudgame.gaming.view.dialog

import com.netease.android.cloudgame.plugin.export.data.MicroAnnouncements
import com.netease.android.cloudgame.presenter.RefreshLoadListDataPresenter
import com.netease.ncg.hex.AnnouncementAdapter

class AnnouncementPresenter(
    val dialog: AnnouncementDialog,
    var showPopup: Boolean,
    adapter: AnnouncementAdapter,
) : RefreshLoadListDataPresenter<MicroAnnouncements.Announcement>(adapter) {
    var pageIndex = 0
    var loading = false
    var hasMore = false

    override fun isItemSame(item1: MicroAnnouncements.Announcement, item2: MicroAnnouncements.Announcement): Boolean {
        return isSameAnnouncement(
            item1 as MicroAnnouncements.Announcement?,
            item2 as MicroAnnouncements.Announcement?
        )
    }

    fun isSameAnnouncement(
        anno1: MicroAnnouncements.Announcement?,
        anno2: MicroAnnouncements.Announcement?
    ): Boolean {
        // Null ids never match, so two announcements without ids compare unequal, while equal ids
        // match even if titles or content differ.
        return anno1?.id != null && anno1.id == anno2?.id
    }

    override fun isContentEqual(item1: MicroAnnouncements.Announcement, item2: MicroAnnouncements.Announcement): Boolean {
        return isSameAnnouncement(
            item1 as MicroAnnouncements.Announcement?,
            item2 as MicroAnnouncements.Announcement?
        )
    }
}
