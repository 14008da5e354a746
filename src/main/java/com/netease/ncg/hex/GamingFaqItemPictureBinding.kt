/*
 * Binds one feedback picture tile: the image, a delete button, a description text and two
 * LinearLayouts for the uploading and retry-upload states, all found under a FrameLayout root.
 */
package com.netease.ncg.hex

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.netease.android.cloudgame.gaming.R

/**
 * Views of gaming_faq_item_picture: one feedback picture with its upload state.
 */
class GamingFaqItemPictureBinding(
    private val rootView: FrameLayout,
    val descTv: TextView,
    val gamingFaqItemPictureDelete: ImageView,
    val gamingFaqItemPictureIv: ImageView,
    val gamingFaqItemPictureRetryUploadLayout: LinearLayout,
    val gamingFaqItemPictureUploadingLayout: LinearLayout
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun bind(view: View): GamingFaqItemPictureBinding {
            // bind needs a tile that is already inflated, and its root must be a FrameLayout. Each
            // child is searched only inside that tile, so several tiles in one list do not mix
            // their views.
            return GamingFaqItemPictureBinding(
                view as FrameLayout,
                view.findViewById(R.id.desc_tv),
                view.findViewById(R.id.gaming_faq_item_picture_delete),
                view.findViewById(R.id.gaming_faq_item_picture_iv),
                view.findViewById(R.id.gaming_faq_item_picture_retry_upload_layout),
                view.findViewById(R.id.gaming_faq_item_picture_uploading_layout)
            )
        }
    }
}
