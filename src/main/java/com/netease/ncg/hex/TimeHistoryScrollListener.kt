/*
 * Handles scrolling of the time history list. When scrolling stops at the bottom it asks the
 * fragment's presenter for more items. On every scroll it shows the bottom mask only while content
 * remains below, and the top mask only while content lies above.
 */
package com.netease.ncg.hex

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.netease.android.cloudgame.mini.R
import com.netease.android.cloudgame.mini.userinfo.UserInfoTimeAdapter
import com.netease.android.cloudgame.utils.setVisibleState

class TimeHistoryScrollListener(val binding: MiniUserInfoTimeObtainBinding,
                                adapter: UserInfoTimeAdapter,
                                val fragment: UserInfoTimeObtainFragment) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // canScrollVertically(1) is false when the list is at its end or fits on screen, so
            // loadMore also runs when a short list settles.
            if (!recyclerView.canScrollVertically(1)) {
                fragment.presenter.loadMore()
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // The masks are looked up by id on each scroll, and a mask absent from the layout is
        // skipped.
        val bottomMask = binding.root.findViewById<View>(R.id.time_history_bottom_mask)
        bottomMask?.setVisibleState(recyclerView.canScrollVertically(1))
        val topMask = binding.root.findViewById<View>(R.id.time_history_top_mask)
        topMask?.setVisibleState(recyclerView.canScrollVertically(-1))
    }
}
