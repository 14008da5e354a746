package com.netease.ncg.hex

import android.view.View

/** Cancel button of the leave-queue confirmation: the player stays in the queue. */
class SpecialQueuingStatusDismissListener private constructor() : View.OnClickListener {
    override fun onClick(v: View?) {
        XLogHelper.infoTagged("SpecialQueuingStatusDismissListener", "stay in queue")
    }

    companion object {
        @JvmField
        val INSTANCE = SpecialQueuingStatusDismissListener()
    }
}
