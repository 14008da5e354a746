/*
 * Click handler that, whatever view is clicked, selects tab index 1 on the welfare content view.
 */
package com.netease.android.cloudgame.plugin.gift.view

import android.view.View
import com.netease.ncg.hex.GiftWelfareView

class WelfareContentViewApplyLambda4(private val contentView: GiftWelfareView) : Function1<View, Unit> {
    override fun invoke(view: View) {
        contentView.setTabSelected(1)
    }
}
