/*
 * Sets the viewer activity's background view alpha to the given animator's current value on every
 * animation frame.
 */
package com.netease.android.cloudgame.plugin.image.viewer

import android.animation.ValueAnimator
import android.view.View

class BgAlphaListener(private val valueAnimator: ValueAnimator, private val activity: ImageViewerActivity) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val bgView: View = activity.binding.bgView
        bgView.alpha = valueAnimator.animatedValue as Float
    }
}
