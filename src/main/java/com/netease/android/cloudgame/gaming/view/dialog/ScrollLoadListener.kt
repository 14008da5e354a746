/*
 * Drives paging and edge masks for the announcement list. When scrolling stops at the list's end,
 * it requests the next page, guarded by the presenter's hasMore and loading flags. After each
 * scroll it shows each list mask only while the list can still move past that edge.
 */
package com.netease.android.cloudgame.gaming.view.dialog

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.export.data.MicroAnnouncements
import com.netease.android.cloudgame.plugin.export.interfaces.ConfigKey
import com.netease.ncg.hex.AnnouncementListCallback
import com.netease.ncg.hex.AnnouncementLoadMoreFailCallback
import com.netease.ncg.hex.AppPluginInterface
import com.netease.ncg.hex.XLogHelper
import com.netease.ncg.hex.PluginManager
import java.net.URLEncoder

class ScrollLoadListener(
    private val presenter: AnnouncementPresenter,
    private val dialog: AnnouncementDialog,
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Direction 1 means the end; the request is considered only when scrolling settles there,
        // not on every scroll frame.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && !dialog.canScroll(recyclerView, 1)) {
            if (presenter.hasMore && !presenter.loading) {
                // Raised before sending, so a second idle event at the end cannot send a duplicate
                // page request.
                presenter.loading = true
                val gameId = PluginManager.getPlugin(AppPluginInterface::class.java)
                    .getConfigValue(ConfigKey.GAME_ID).run {
                        try {
                            URLEncoder.encode(this, "UTF-8")
                        } catch (e: Exception) {
                            XLogHelper.throwableStack(e)
                            this
                        }
                    }
                // Asks for page pageIndex + 1 with 20 items, e.g. page 1 while pageIndex is 0,
                // using the game id encoded the same way as in the dialog.
                SimpleHttp.getInstance().requestAnnouncements(MicroAnnouncements::class.java,
                    gameId,
                    presenter.pageIndex + 1,
                    20, AnnouncementListCallback(presenter), AnnouncementLoadMoreFailCallback(presenter))
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // The top mask shows while the list can still move back toward its start, the bottom mask
        // while it can move toward its end.
        if (dialog.canScroll(recyclerView, -1)) {
            dialog.itemTopMask?.visibility = View.VISIBLE
        } else {
            dialog.itemTopMask?.visibility = View.GONE
        }
        if (dialog.canScroll(recyclerView, 1)) {
            dialog.itemBottomMask?.visibility = View.VISIBLE
        } else {
            dialog.itemBottomMask?.visibility = View.GONE
        }
    }
}
