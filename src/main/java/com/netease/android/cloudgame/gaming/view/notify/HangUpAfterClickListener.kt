/*
 * Handles the click on a hang-up confirmation dialog: if its radio button is checked, the choice
 * is saved to private preferences, then the dialog closes and a fresh MobileHangUpResp goes to the
 * listener reached through the callback's handler.
 */
package com.netease.android.cloudgame.gaming.view.notify

import android.content.Context
import android.view.View
import android.widget.RadioButton
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.gaming.net.MobileHangUpResp
import com.netease.ncg.hex.CustomLayoutDialog
import com.netease.ncg.hex.MobileHangUpCallback

class HangUpAfterClickListener(private val dialog: CustomLayoutDialog,
    private val callback: MobileHangUpCallback) :
    ((View) -> Unit) {

    override fun invoke(view: View) {
        val btn = dialog.findViewById<RadioButton>(R.id.gaming_hang_up_after_radio_btn)
        // An unchecked button leaves any earlier stored value unchanged; apply() writes the flag
        // asynchronously.
        if (btn.isChecked) {
            CGApp.application.getSharedPreferences("cg_independent_config", Context.MODE_PRIVATE)
                .edit().putString("mobile_hang_up_after", "true").apply()
        }
        dialog.dismiss()
        callback.handler.listener?.onResult(MobileHangUpResp())
    }
}
