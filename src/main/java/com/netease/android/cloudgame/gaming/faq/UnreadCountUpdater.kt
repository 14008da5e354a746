/*
 * Runs on the UI thread: stores the unread count on the fragment and shows the red dot only when
 * the count is above zero.
 */
package com.netease.android.cloudgame.gaming.faq

import android.view.View

/**
 * @explain 更新未读消息简要数量
 */
class UnreadCountUpdater(
    private val fragment: CreateFaqFragment,
    private val unread: Int
) : () -> Unit {

    override fun invoke(){
        fragment.unreadCount = unread
        fragment.binding.gamingFeedbackHistoryRed.visibility =
            if (unread > 0) View.VISIBLE else View.GONE
    }
}
