/*
 * Inflates the mobile-network reminder into the container once and keeps its binding. Each show
 * fills in the four texts, sets both buttons again and makes the reminder visible. Either button
 * hides it before calling its callback.
 */
package com.netease.ncg.hex

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

class MobileNetworkTipView(val container: FrameLayout) {
    /**
     * Attached to the container right at construction, so the layout is in place before show is
     * first called.
     */
    var binding: GamingDialogMobileNetworkBinding = GamingDialogMobileNetworkBinding.inflate(LayoutInflater.from(container.context), container, true)

    class ConfirmDialogData(
        val title: CharSequence,
        val message: CharSequence,
        val sureMessage: CharSequence,
        val cancelMessage: CharSequence,
        val sureCallback: (Boolean) -> Unit,
        val cancelCallback: (Boolean, View?) -> Unit
    )

    /** Shows the reminder; either button hides it and passes on the "don't remind" choice. */
    fun show(data: ConfirmDialogData) {
        binding.dialogTitle.text = data.title
        binding.dialogMessage.text = data.message
        binding.dialogSure.text = data.sureMessage
        binding.dialogCancel.text = data.cancelMessage
        // Listeners are replaced on every show, so only the latest data's callbacks run.
        binding.dialogSure.setOnClickListener {
            binding.root.visibility = View.GONE
            // Hiding comes first, so a callback may call show again and stay visible.
            data.sureCallback(binding.gamingNoRemindCheck.isChecked)
        }
        binding.dialogCancel.setOnClickListener {
            binding.root.visibility = View.GONE
            data.cancelCallback(binding.gamingNoRemindCheck.isChecked, it)
        }
        binding.root.visibility = View.VISIBLE
    }
}
