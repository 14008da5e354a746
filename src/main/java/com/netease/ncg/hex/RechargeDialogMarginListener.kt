/*
 * Runs once: on the first layout it removes itself from the recharge header's tree observer. If
 * the header then has exactly one row, it resets the view's end margin.
 */
package com.netease.ncg.hex

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.netease.android.cloudgame.plugin.pay.dialog.RechargeDialog

/**
 * 充值界面是单排充值样式时, 把右边距设为到父布局右边缘的距离
 */
class RechargeDialogMarginListener(private val view: View, private val dialog: RechargeDialog) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        dialog.rechargeHeader?.viewTreeObserver?.removeOnGlobalLayoutListener(this)

        if (dialog.rechargeHeader?.getRowsCount() == 1) {
            view.layoutParams =  (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
                marginEnd = (view.parent as ViewGroup).run {
                    // e.g. a parent 1080 px wide with the view's right edge at 1000 gives a margin
                    // of 80.
                    this.width - view.right
                }
            }
        }
    }
}
