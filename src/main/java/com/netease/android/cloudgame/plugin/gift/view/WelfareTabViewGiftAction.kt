/*
 * Handles a tap on a gift pack in one of two ways, chosen by the acquired flag. An acquired pack
 * has its stored key code copied to the clipboard. Otherwise the gift module requests the pack
 * detail, and its callbacks finish the claim.
 */
package com.netease.android.cloudgame.plugin.gift.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.export.data.GiftPackInfo
import com.netease.android.cloudgame.plugin.gift.R
import com.netease.android.cloudgame.plugin.gift.dialog.GameGiftAcquireSuccessDialog
import com.netease.android.cloudgame.utils.getActivityFromView
import com.netease.ncg.hex.EnhanceUtils
import com.netease.ncg.hex.EventBus
import com.netease.ncg.hex.EventBusHolder
import com.netease.ncg.hex.GiftAcquiredEvent
import com.netease.ncg.hex.GiftModule
import com.netease.ncg.hex.XLogHelper
import com.netease.ncg.hex.PluginManager
import com.netease.ncg.hex.WelfareTabView

class WelfareTabViewGiftAction(private val tabView: WelfareTabView) :
  Function2<Boolean, GiftPackInfo, Unit> {
  override fun invoke(hasAcquired: Boolean, giftPackInfo: GiftPackInfo) {
    if (hasAcquired) {
      // already acquired: copy the key code to the clipboard
      try {
        val clipboard =
          CGApp.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("", giftPackInfo.myGiftKeyCode)
        clipboard.setPrimaryClip(clip)
      } catch (ex: Exception) {
        XLogHelper.errorStack("WelfareTabView", ex)
      }
      // The toast sits outside the try, so it appears even when the clipboard copy threw.
      EnhanceUtils.showToast(R.string.general_view_welfare_copy_success)
    } else {
      val gift = PluginManager.getPlugin(GiftModule::class.java)
      val payload = giftPackInfo.giftPackId
      val successListener =
        SimpleHttp.SuccessCallback<Map<String, Any>> { result ->
          if (tabView.isAttachedToWindow) {
            val key = result["key_code"] as? String
            // A missing, non-string or blank key_code ends the flow silently, with no event and no
            // dialog.
            if (!key.isNullOrBlank()) {
              val activity = getActivityFromView(tabView)
              if (activity != null) {
                val bus: EventBus = EventBusHolder.bus
                bus.post(GiftAcquiredEvent())
                // The key is written onto the same pack object the dialog receives, so the dialog
                // is built with the new key.
                giftPackInfo.myGiftKeyCode = key
                GameGiftAcquireSuccessDialog(giftPackInfo, activity, null).show()
              }
            }
          }
        }
      // Failures only toast the server message, and the error code is ignored.
      val errorListener =
        SimpleHttp.ErrorCallback { _: Int, msg: String ->
          EnhanceUtils.showToastText(msg)
        }
      gift.requestGiftPackDetail(payload, successListener, errorListener)
    }
  }
}
