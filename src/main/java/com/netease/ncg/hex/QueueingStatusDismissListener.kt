package com.netease.ncg.hex

import android.view.View

/** Cancel button of the leave-queue confirmation: the player stays in the queue. */
class QueueingStatusDismissListener private constructor() : View.OnClickListener {
    override fun onClick(v: View?) {
        XLogHelper.infoTagged("QueueingStatusDismissListener", "stay in queue")
    }

    companion object {
        @JvmField
        val INSTANCE = QueueingStatusDismissListener()
    }
}
