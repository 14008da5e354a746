/*
 * Inflates a tips layout into the given parent, binds its close button and text view, and makes
 * the close button hide the whole layout. All of this runs in the constructor, so the layout is
 * attached to parent as soon as an instance is built.
 */
package com.netease.android.cloudgame.gaming.view.notify

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.utils.setOnClickFastLambdaListener
import com.netease.ncg.hex.GamingMobileSaveLiteVideosBinding

class LiteVideoTipsHandler(parent: ViewGroup) {

    private val parent = parent
    private val context = parent.context

    var visible = false
    val binding: GamingMobileSaveLiteVideosBinding

    init {
        val inflater = LayoutInflater.from(context)
        // attachToRoot is false, so inflate returns the layout's own root rather than parent; the
        // ConstraintLayout cast below relies on this, and the view is then added to parent by
        // hand.
        val v = inflater.inflate(R.layout.gaming_mobile_save_lite_videos, parent, false)
        parent.addView(v)
        // A required child view that is absent from the layout is reported with its resource name
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + v.resources.getResourceName(id))
        binding = GamingMobileSaveLiteVideosBinding(
            controller = v as ConstraintLayout,
            closeBtn = v.findViewById<ImageView>(R.id.gaming_mobile_save_lite_videos_close)
                ?: throw missingView(R.id.gaming_mobile_save_lite_videos_close),
            contentText = v.findViewById<TextView>(R.id.gaming_mobile_save_lite_videos_text)
                ?: throw missingView(R.id.gaming_mobile_save_lite_videos_text)
        )

        // Closing only sets the root to GONE; the view stays in parent, and nothing here makes it
        // visible again.
        binding.closeBtn.setOnClickFastLambdaListener {
            binding.controller.visibility = View.GONE
        }
    }

}
