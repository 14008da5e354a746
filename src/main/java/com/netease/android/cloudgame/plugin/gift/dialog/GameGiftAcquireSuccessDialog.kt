/*
 * Shows a dialog after a gift pack is acquired, with the gift's icon, exchange code, content and
 * optional usage text. onCreate inflates and binds the layout and sets up the base dialog's view,
 * width and corners. It then calls super and fills the views from giftPackInfo. The close button
 * only dismisses. The action button copies myGiftKeyCode, shows a toast, notifies the optional
 * listener, then dismisses.
 */
package com.netease.android.cloudgame.plugin.gift.dialog

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.commonui.R
import com.netease.android.cloudgame.plugin.export.data.GiftPackInfo
import com.netease.android.cloudgame.utils.dpToPx
import com.netease.android.cloudgame.utils.getDrawableById
import com.netease.android.cloudgame.utils.getFormattedStringById
import com.netease.android.cloudgame.utils.setGone
import com.netease.android.cloudgame.utils.setOnClickFastLambdaListener
import com.netease.android.cloudgame.utils.setVisible
import com.netease.ncg.hex.CustomLayoutDialog
import com.netease.ncg.hex.EnhanceUtils
import com.netease.ncg.hex.GamingDialogGiftAcquireSuccessBinding
import com.netease.ncg.hex.GlideImageLoader
import com.netease.ncg.hex.ImageLoadRequest
import com.netease.ncg.hex.ImplHolder
import com.netease.ncg.hex.XLogHelper
import com.netease.android.cloudgame.plugin.gift.R as GiftR

class GameGiftAcquireSuccessDialog(
    private val giftPackInfo: GiftPackInfo,
    ac: Activity,
    private val actionBtnClickListener: View.OnClickListener?,
) : CustomLayoutDialog(ac, R.style.AppTheme_DialogTheme) {

    private lateinit var binding: GamingDialogGiftAcquireSuccessBinding

    /**
     * Corner radius, custom view, 343dp width and the outside-touch flag are all assigned before
     * super.onCreate, so the base dialog setup runs with them already set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        cornerRadius = 12.dpToPx()
        val view = layoutInflater.inflate(GiftR.layout.gaming_dialog_gift_acquire_success, null, false)
        binding = GamingDialogGiftAcquireSuccessBinding.bind(view)
        customView = binding.root
        contentLayoutParams = FrameLayout.LayoutParams(343.dpToPx(), FrameLayout.LayoutParams.WRAP_CONTENT)
        // Tapping outside does not close the dialog, so it leaves through the two buttons or other
        // dismissal paths.
        cancelOnTouchOutside = false
        super.onCreate(savedInstanceState)

        with(binding) {
            (ImplHolder.IMPL as GlideImageLoader).loadImage(context, gamingGiftIcon,
                ImageLoadRequest(giftPackInfo.giftIcon).apply {
                    placeholder = GiftR.drawable.gaming_gift_default_icon.getDrawableById()
                    errorDrawable = GiftR.drawable.gaming_gift_default_icon.getDrawableById()
                }
            )
            gamingExchangeCodeInfo.text = GiftR.string.general_view_welfare_exchange_code_info.getFormattedStringById(giftPackInfo.myGiftKeyCode)
            gamingGiftContentInfo.text = giftPackInfo.giftPackContent
            // Null, empty and whitespace-only usage text all hide the usage view. The root then
            // gets 16dp of bottom padding in place of that view's space; otherwise the bottom
            // padding is 0.
            if (giftPackInfo.giftPackUseInfo.isNullOrBlank()) {
                gamingGiftUseInfo.setGone()
                root.setPadding(
                    root.paddingLeft,
                    root.paddingTop,
                    root.paddingRight,
                    16.dpToPx()
                )
            } else {
                gamingGiftUseInfo.setVisible()
                gamingGiftUseInfo.text = giftPackInfo.giftPackUseInfo
                root.setPadding(
                    root.paddingLeft,
                    root.paddingTop,
                    root.paddingRight,
                    0
                )
            }

            gamingGiftCloseBtn.setOnClickFastLambdaListener {
                dismiss()
            }
            gamingGiftActionBtn.setOnClickFastLambdaListener {
                try {
                    val clipboardManager =
                        CGApp.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboardManager.setPrimaryClip(
                        ClipData.newPlainText(
                            "",
                            giftPackInfo.myGiftKeyCode
                        )
                    )
                } catch (e: Exception) {
                    XLogHelper.errorStack("GameGiftAcquireSuccessDialog", e)
                }
                EnhanceUtils.showToast(GiftR.string.general_view_welfare_copy_success)
                // The listener receives the action button view, and it runs before dismiss.
                actionBtnClickListener?.onClick(it)
                dismiss()
            }
        }
    }
}
