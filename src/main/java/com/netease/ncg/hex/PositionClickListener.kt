package com.netease.ncg.hex

import android.view.View

class PositionClickListener(
    @JvmField val owner: PictureViewHolder,
    @JvmField val position: Int,
    item: PictureItem?
) : View.OnClickListener {
    /**
     * Position is fixed at bind time; clicks do nothing while no panel is present.
     */
    override fun onClick(v: View) {
        val panel = owner.`this$0`.panelOne
        if (panel != null) {
            panel.onItemBound(v, position)
        }
    }
}
