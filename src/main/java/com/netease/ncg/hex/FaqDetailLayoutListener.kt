/*
 * One-shot global layout listener: on the first layout it unregisters itself, then applies the
 * orientation from the layout's current configuration to the fragment.
 */
package com.netease.ncg.hex

import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout

class FaqDetailLayoutListener(private val layout: ConstraintLayout, private val fragment: FaqDetailFragment) : ViewTreeObserver.OnGlobalLayoutListener {
  override fun onGlobalLayout() {
    layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
    val context = layout.context
    FaqDetailFragment.dispatchOrientation(fragment, context.resources.configuration.orientation)
  }
}
