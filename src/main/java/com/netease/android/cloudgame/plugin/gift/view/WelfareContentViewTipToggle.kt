/*
 * Click handler that starts the content view's tip animator, but ignores clicks while it is
 * running so a running animation is not restarted.
 */
package com.netease.android.cloudgame.plugin.gift.view

import android.animation.ObjectAnimator
import android.view.View
import com.netease.ncg.hex.GiftWelfareView

class WelfareContentViewTipToggle(private val contentView: GiftWelfareView) :
  Function1<View, Unit> {
  override fun invoke(view: View) {
    // start the tip animation unless it is already running
    val animator = contentView.tipAnimator as ObjectAnimator?
    if (animator != null && animator.isRunning) {
      return
    }
    contentView.tipAnimator.start()
  }
}
