package com.netease.ncg.hex

import android.view.View

class PictureClickListener(
    @JvmField val owner: PictureAdapter.PictureViewHolder,
    @JvmField val position: Int,
    item: PictureUploadItem?
) : View.OnClickListener {
    /** Like the delete button's PositionClickListener, but told to onPictureClick. */
    override fun onClick(v: View) {
        owner.outer.onPictureClick?.onItemBound(v, position)
    }
}
