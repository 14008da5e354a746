/*
 * Closes the dialog, reports which button was pressed, and for button 0 opens the payment screen
 * from the activity found behind the dialog's context.
 */
package com.netease.ncg.hex

import android.app.Dialog
import android.view.View
import com.netease.android.cloudgame.enhance.analysis.ReporterImpl

/**
 * Buttons of the hang-up failure dialog: 0 gains time (opens payment), 1 cancels; both close it.
 */
class DialogButtonListener(private val which: Int, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        (ReporterHolder.getReporter() as ReporterImpl)
            .reportActionWithExtra(if (which == 0) "hang_up_function_failure_gain" else "hang_up_function_failure_cancel", null)
        if (which == 0) {
            // If no activity can be found under the context, the payment screen is not opened.
            val activity = EnhanceUtils.getActivity(dialog.context) ?: return
            PluginManager.getPlugin(PayService::class.java).launchPay(activity, null, null, null, -1)
        }
    }
}
