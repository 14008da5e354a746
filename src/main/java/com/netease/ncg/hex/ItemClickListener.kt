package com.netease.ncg.hex

import android.view.View

class ItemClickListener(
    val holder: PictureAdapter.PictureViewHolder,
    val index: Int,
    item: PictureUploadItem) : View.OnClickListener {
    override fun onClick(view: View) {
        val onRetryClick = holder.outer.onRetryClick
        // Nothing happens when the adapter has no onRetryClick. The index is the one captured at
        // construction.
        onRetryClick ?.onItemBound(view, index)
    }
}
