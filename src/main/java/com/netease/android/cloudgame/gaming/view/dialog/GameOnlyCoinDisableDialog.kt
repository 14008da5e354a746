/*
 * Shows a dialog whose body text comes from remote customize settings, with a charge button and a
 * cancel button. The charge button builds a pay URL on the configured web host and opens it in a
 * full-screen web view through ARouter, then dismisses. The cancel button only dismisses.
 */
package com.netease.android.cloudgame.gaming.view.dialog

import android.app.Activity
import android.os.Bundle
import android.text.Html
import android.view.ViewGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.netease.android.cloudgame.commonui.dialog.BaseDialog
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.utils.setOnClickFastLambdaListener
import com.netease.ncg.hex.CGService
import com.netease.ncg.hex.CustomizeSettingsConfig
import com.netease.ncg.hex.GamingDialogGameOnlyCoinDisableBinding

class GameOnlyCoinDisableDialog(
    activity: Activity
) : BaseDialog(activity, R.style.AppTheme_DialogTheme) {

    private lateinit var binding: GamingDialogGameOnlyCoinDisableBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = GamingDialogGameOnlyCoinDisableBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)
        // Unlike the coin dialog, the width wraps content instead of matching the parent.
        window?.setLayout(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        binding.gameCoinOnlyDisableBtnCharge.setOnClickFastLambdaListener {
            // The two %s slots are filled in order by type and from, giving webHost followed by
            // "#/pay?paytype=pc&close=ncg&from=free_pc&tab=coins".
            val format =
                CGService.INS.select.webHost + "#/pay?paytype=%s&close=ncg&from=%s" +
                    "&tab=coins"
            val type = "pc"
            val from = "free_pc"
            val url = String.format(format, type, from)
            // Navigation uses the activity context and runs before dismiss, so the web page is
            // launched while the dialog is still attached.
            ARouter.getInstance().build("/libgaming/WebViewFullScreenActivity")
                .withString("Url", url).navigation(activityContext)
            dismiss()
        }
        binding.gameCoinOnlyDisableBtnCancel.setOnClickFastLambdaListener {
            dismiss()
        }

        val text = CustomizeSettingsConfig.instance.getStringOr("PCgame_free_time",
            "usehigh_nocoin", "")
        // Converting the parsed HTML with toString drops any styling spans, so only the plain text
        // of the configured value is displayed.
        binding.gameCoinOnlyDisableText.text = Html.fromHtml(text).toString()
    }
}
