/*
 * Drives paging and edge masks for the time history list. When scrolling stops and the list can't
 * move further down, it asks the fragment's presenter to load more. On each scroll it sets the
 * bottom and top masks by whether the list can still scroll down or up.
 */
package com.netease.ncg.hex

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.netease.android.cloudgame.mini.R
import com.netease.android.cloudgame.mini.userinfo.UserInfoTimeAdapter
import com.netease.android.cloudgame.utils.setVisibleState

class UserInfoTimeScrollListener(val binding: MiniUserInfoTimeConsumeBinding, adapter: UserInfoTimeAdapter, val fragment: UserInfoTimeConsumeFragment) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
            fragment.presenter.loadMore()
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        binding.root.findViewById<View>(R.id.time_history_bottom_mask)?.setVisibleState(recyclerView.canScrollVertically(1))
        binding.root.findViewById<View>(R.id.time_history_top_mask)?.setVisibleState(recyclerView.canScrollVertically(-1))
    }
}
