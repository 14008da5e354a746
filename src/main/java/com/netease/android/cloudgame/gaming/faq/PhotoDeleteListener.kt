/*
 * Delete-click handler for picture rows. For an item in state 2 or 3, it lowers photoCount, shows
 * the add button again below three pictures and removes the row. It also drops the URL at the same
 * position from uploadedImageUrls and asks the server to delete it. Items in any other state, and
 * out-of-range positions, are ignored.
 */
package com.netease.android.cloudgame.gaming.faq

import android.view.View
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.gaming.faq.CreateFaqFragment.Companion.TAG
import com.netease.android.cloudgame.utils.setVisible
import com.netease.ncg.hex.PictureUploadItem
import com.netease.ncg.hex.ViewItemBinderListener
import com.netease.ncg.hex.PictureAdapter
import com.netease.ncg.hex.XLogHelper
class PhotoDeleteListener(
    private val adapter: PictureAdapter,
    private val fragment: CreateFaqFragment,
    private val list: MutableList<PictureUploadItem>
) : ViewItemBinderListener {
    override fun onItemBound(itemView: View, position: Int) {
        XLogHelper.info(TAG, "delete photo position = $position")
        if (position >= 0 && position <= list.size - 1) {
            if (list[position].uploadState == 2 ||
                list[position].uploadState == 3
            ) {
                fragment.photoCount--
                if (fragment.photoCount < 3) {
                    fragment.binding.root.findViewById<View?>(
                        R.id.gaming_mobile_faq_upload_photo
                    )?.setVisible()
                }
                val pictures = adapter.pictures
                if (position >= 0 && position <= pictures.size - 1) {
                    (pictures as? ArrayList<PictureUploadItem>)?.removeAt(position)
                    adapter.notifyItemRemoved(position)
                    adapter.notifyItemRangeChanged(
                        position,
                        adapter.pictures.size - position
                    )
                }
                // Depends on uploadedImageUrls keeping the same order as the rows; a null entry is
                // removed without a server call.
                val url = fragment.uploadedImageUrls.removeAt(
                    position
                )
                if (url != null) {
                    fragment.deleteUploadedImage(url)
                }
            }
        }
    }
}
