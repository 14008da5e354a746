package com.netease.ncg.hex

import android.view.View

/** A tap on the first-charge ball: the same as its low-time button. */
class FirstChargeBallClickListener(private val handler: PaymentBallHandler) : View.OnClickListener {
    override fun onClick(v: View?) {
        handler.onLowTimeClick(v)
    }
}
