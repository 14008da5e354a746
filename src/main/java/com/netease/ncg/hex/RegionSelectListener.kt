package com.netease.ncg.hex

import android.view.View

/** A region dialog button: 0 picks the fast-queue region, 1 the best-speed one. */
class RegionSelectListener(private val index: Int, private val listener: View.OnClickListener?) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        XLogHelper.infoTagged("GameCheckUtil", "region select $index")
        listener?.onClick(v)
    }
}
