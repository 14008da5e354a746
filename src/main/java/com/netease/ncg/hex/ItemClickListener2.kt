package com.netease.ncg.hex

import android.view.View

/**
 * Forwards the click with this row's position; nothing happens while onPictureClick is null.
 */
class ItemClickListener2(val listener: PictureAdapter.PictureViewHolder, val position: Int, item: PictureUploadItem) : View.OnClickListener {
    override fun onClick(v: View) {
        listener.outer.onPictureClick?.onItemBound(v, position)
    }
}
