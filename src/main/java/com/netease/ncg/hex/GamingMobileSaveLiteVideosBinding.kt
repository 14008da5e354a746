/*
 * Holds the views of the save-lite-videos notice: a close image and a content text, with the
 * ConstraintLayout named controller returned by getRoot.
 */
package com.netease.ncg.hex

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/**
 * Views of gaming_mobile_save_lite_videos.
 */
class GamingMobileSaveLiteVideosBinding(
    val controller: ConstraintLayout,
    val closeBtn: ImageView,
    val contentText: TextView
) : ViewBinding {
    override fun getRoot(): View = controller
}
