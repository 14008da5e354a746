/*
 * Click handler that ignores the clicked view and runs the description callback supplied at
 * construction.
 */
package com.netease.android.cloudgame.plugin.pay.view

import android.view.View
import android.widget.ImageView

class RechargeViewVipDescLambda(
    private val imageView: ImageView,
    private val descIconCallback: () -> Unit,
) : (View) -> Unit {
    override fun invoke(imageView: View) {
        descIconCallback()
    }
}
