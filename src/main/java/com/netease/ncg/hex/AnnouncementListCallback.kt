/*
 * Handles one page of announcements. It casts the response, records each item's id on the
 * presenter's dialog (a null id becomes an empty string), appends the items to the presenter's
 * data, then advances the page and clears the loading flag.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.gaming.view.dialog.AnnouncementPresenter
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.export.data.MicroAnnouncements

internal class AnnouncementListCallback<T>(val presenter: AnnouncementPresenter) : SimpleHttp.ResponseCallback<T> {
    override fun onResponse(v: T) {
        val response = v as MicroAnnouncements
        response.items?.run {
            presenter.dialog.announcementIds.addAll(map { it.id ?: "" })
            presenter.setData(presenter.data.toMutableList().also { it.addAll(this) })
        }
        presenter.pageIndex++
        presenter.loading = false
        // More pages remain while the reported total exceeds the items held, e.g. total 25 with 20
        // loaded gives true.
        presenter.hasMore = response.total  > presenter.data.size
    }
}
