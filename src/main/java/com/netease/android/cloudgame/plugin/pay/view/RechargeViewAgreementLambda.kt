/*
 * Click handler that opens the cloud agreement page. It routes through ARouter to the landscape
 * web view activity, passes the agreement URL from a string resource, and navigates from the
 * recharge view's context.
 */
package com.netease.android.cloudgame.plugin.pay.view

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.netease.android.cloudgame.plugin.pay.R
import com.netease.android.cloudgame.utils.getStringById
import com.netease.ncg.hex.RechargeView

class RechargeViewAgreementLambda(
    private val rechargeView: RechargeView,
) : (View) -> Unit {
    override fun invoke(view: View) {
        ARouter.getInstance().build("/link/LandscapeWebViewActivity")
            .withString("URL", getStringById(R.string.config_cloud_agreement))
            .navigation(rechargeView.context)
    }
}
