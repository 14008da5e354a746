/*
 * Click handler that opens the refund policy page in the landscape web view activity through
 * ARouter, launched from the payment dialog's context.
 */
package com.netease.android.cloudgame.plugin.pay.dialog

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter

class RefundPolicyClickListener(private val dialog: PayConfirmDialog) : (View) -> Unit {
    override fun invoke(view: View) {
        ARouter.getInstance().build("/link/LandscapeWebViewActivity")
            .withString("URL", "https://legal.example/license/refund_policy")
            .navigation(dialog.context)
    }
}
