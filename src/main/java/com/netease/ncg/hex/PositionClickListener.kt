/*
 * Forwards a click on a picture item, with its bound position, to the adapter's onDeleteClick
 * handler when that handler is set.
 */
package com.netease.ncg.hex

import android.view.View

class PositionClickListener(
    @JvmField val owner: PictureAdapter.PictureViewHolder,
    @JvmField val position: Int,
    item: PictureUploadItem?
) : View.OnClickListener {
    override fun onClick(v: View) {
        val panel = owner.outer.onDeleteClick
        if (panel != null) {
            panel.onItemBound(v, position)
        }
    }
}
