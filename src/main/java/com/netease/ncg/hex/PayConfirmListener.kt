package com.netease.ncg.hex

import com.netease.android.cloudgame.gaming.GamePayActivity
import com.netease.android.cloudgame.plugin.pay.dialog.PayConfirmDialog

import kotlin.jvm.internal.Ref

/**
 * Queries the order status at most once: the shared boolean ref is set on the first confirm, which
 * turns later confirms into no-ops.
 */
class PayConfirmListener (private val dialog: PayConfirmDialog, private val confirmed: Ref.BooleanRef, private val payInfo: PayOrder): GamePayActivity.ConfirmListener {
  override fun onConfirm() {
    if (!confirmed.element) {
      confirmed.element = true
      PayConfirmDialog.queryOrderStatus(dialog, payInfo)
    }
  }
}
