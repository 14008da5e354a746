package com.netease.ncg.hex

import android.view.View

class RetryUploadClickListener(
    @JvmField val owner: PictureAdapter.PictureViewHolder,
    @JvmField val position: Int,
    item: PictureUploadItem?
) : View.OnClickListener {
    /** Like the delete button's PositionClickListener, but told to onRetryClick. */
    override fun onClick(v: View) {
        owner.outer.onRetryClick?.onItemBound(v, position)
    }
}
