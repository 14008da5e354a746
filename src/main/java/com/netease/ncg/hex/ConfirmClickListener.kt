package com.netease.ncg.hex

import android.view.View

/**
 * Confirm button: runs its callback; the shared INSTANCE (full-speed download tip) asks the menu
 * to start the full-speed download.
 */
class ConfirmClickListener(private val callback: DismissCallback?) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (callback != null) {
            callback.call()
        } else {
            EventBusHolder.post(FullSpeedDownloadEvent())
        }
    }

    companion object {
        @JvmField
        val INSTANCE = ConfirmClickListener(null)
    }
}
