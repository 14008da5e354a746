package com.netease.ncg.hex

import android.view.View

class PictureClickListener(
    @JvmField val owner: PictureAdapter.PictureViewHolder,
    @JvmField val position: Int,
    item: FileInfo?
) : View.OnClickListener {
    /** Like the delete button's PositionClickListener, but told to panelThree. */
    override fun onClick(v: View) {
        owner.outer.panelThree?.onItemBound(v, position)
    }
}
