/*
 * Runs once after the first layout pass: it unregisters itself, then has the fragment apply the
 * layout for the current configuration's orientation.
 */
package com.netease.android.cloudgame.gaming.faq

import androidx.constraintlayout.widget.ConstraintLayout
import android.view.ViewTreeObserver

class FaqLayoutListener(private val layout: ConstraintLayout,private val fragment: FaqHistoryFragment) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
        fragment.apply {
            applyLayoutForOrientation(layout.context.resources.configuration.orientation)
        }
    }
}
