/*
 * Click handler that asks ARouter for the landscape web view activity, passes the cloud agreement
 * URL read from string resources, and launches it from the payment dialog's context.
 */
package com.netease.android.cloudgame.plugin.pay.dialog

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.netease.android.cloudgame.plugin.pay.R
import com.netease.android.cloudgame.utils.getStringById

class CloudAgreementClickListener(private val dialog: PayConfirmDialog) : (View) -> Unit {
    override fun invoke(view: View) {
        ARouter.getInstance().build("/link/LandscapeWebViewActivity")
            .withString("URL", getStringById(R.string.config_cloud_agreement))
            .navigation(dialog.context)
    }
}
