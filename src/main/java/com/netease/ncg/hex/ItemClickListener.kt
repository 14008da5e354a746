package com.netease.ncg.hex

import android.view.View

class ItemClickListener(
    val holder: PictureAdapter.PictureViewHolder,
    val index: Int,
    item: FileInfo) : View.OnClickListener {
    override fun onClick(view: View) {
        val panelTwo = holder.outer.panelTwo
        // Nothing happens when the adapter has no panelTwo. The index is the one captured at
        // construction.
        panelTwo ?.onItemBound(view, index)
    }
}
