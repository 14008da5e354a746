/*
 * Click handler that opens the refund policy page. It routes through ARouter to the landscape web
 * view activity with a fixed URL and navigates from the recharge view's context.
 */
package com.netease.android.cloudgame.plugin.pay.view

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.netease.ncg.hex.RechargeView

class RechargeViewRefundPolicyLambda(
    private val rechargeView: RechargeView,
) : (View) -> Unit {
    override fun invoke(view: View) {
        ARouter.getInstance().build("/link/LandscapeWebViewActivity")
            .withString("URL", "https://policy.example/license/refundpolicy")
            .navigation(rechargeView.context)
    }
}
