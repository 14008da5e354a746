package com.netease.ncg.hex

import android.view.View

class RetryUploadClickListener(
    @JvmField val owner: PictureAdapter.PictureViewHolder,
    @JvmField val position: Int,
    item: FileInfo?
) : View.OnClickListener {
    /** Like the delete button's PositionClickListener, but told to panelTwo. */
    override fun onClick(v: View) {
        owner.outer.panelTwo?.onItemBound(v, position)
    }
}
