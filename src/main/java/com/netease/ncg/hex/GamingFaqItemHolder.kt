/*
 * Binds one feedback row by looking up its description, reply, status and time texts and a red
 * marker view under the row's ConstraintLayout root.
 */
package com.netease.ncg.hex

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/**
 * Views of gaming_faq_item, one feedback row.
 */
class GamingFaqItemHolder(
    private val rootView: ConstraintLayout,
    val gamingFaqItemDesc: TextView,
    val gamingFaqItemRed: View,
    val gamingFaqItemReply: TextView,
    val gamingFaqItemStatus: TextView,
    val gamingFaqItemTime: TextView
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun bind(view: View): GamingFaqItemHolder {
            // The ids come from the gaming module's R, written out in full. The row's root must be
            // a ConstraintLayout, or the cast throws ClassCastException.
            return GamingFaqItemHolder(
                view as ConstraintLayout,
                view.findViewById(com.netease.android.cloudgame.gaming.R.id.gaming_faq_item_desc),
                view.findViewById(com.netease.android.cloudgame.gaming.R.id.gaming_faq_item_red),
                view.findViewById(com.netease.android.cloudgame.gaming.R.id.gaming_faq_item_reply),
                view.findViewById(com.netease.android.cloudgame.gaming.R.id.gaming_faq_item_status),
                view.findViewById(com.netease.android.cloudgame.gaming.R.id.gaming_faq_item_time)
            )
        }
    }
}
