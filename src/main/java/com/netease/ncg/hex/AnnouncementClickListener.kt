/*
 * Forwards a click to the adapter's item listener with its bound announcement, and does nothing
 * while that listener is null.
 */
package com.netease.ncg.hex

import android.view.View
import com.netease.android.cloudgame.plugin.export.data.MicroAnnouncements

class AnnouncementClickListener(
    val adapter: AnnouncementAdapter,
    val announcement: MicroAnnouncements.Announcement
) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.listener?.onItemClick(v, announcement)
    }
}
