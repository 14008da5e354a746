/*
 * Sets the owner's buttonLayout to GONE when the animation ends; start, cancel and repeat do
 * nothing.
 */
package com.netease.ncg.hex

import android.animation.Animator
import android.view.View

class HideAnimatorListener (private val owner: AnimatedContainer) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {}
    override fun onAnimationEnd(animator: Animator) {
        owner.buttonLayout!!.visibility = View.GONE
    }

    override fun onAnimationCancel(animator: Animator) {}
    override fun onAnimationRepeat(animator: Animator) {}
}
