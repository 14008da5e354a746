package com.netease.ncg.hex

import android.view.View

/** A tap on the payment ball opens the coin recharge page. */
class PaymentBallClickListener(private val handler: PaymentBallHandler) : View.OnClickListener {
    override fun onClick(v: View?) {
        EventBusHolder2.bus.post(ChangeEvent("time_pc_pay", false))
    }
}
