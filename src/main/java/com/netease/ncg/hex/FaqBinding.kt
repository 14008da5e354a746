package com.netease.ncg.hex

import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/**
 * Views of gaming_activity_faq: the root and the container the help screens are swapped in.
 */
class FaqBinding(
    private val rootView: ConstraintLayout,
    val fragmentContainer: FrameLayout
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
