package com.netease.ncg.hex

import android.app.Activity

/** Pays through a channel's pay SDK. No pay SDK runs here, so every payment answers unpaid. */
class PayHelper {
    fun interface PayResultListener {
        fun onPayResult(code: Int, msg: String?)
    }

    /** A pay request from the game: method "payAli" pays the order, "payH5" opens the url (via the referrer). */
    class PayRequest(val mMethod: String, val mUrl: String, val mOrder: String, val mReferrer: String) {
        fun isValid(): Boolean = when (mMethod) {
            "payAli" -> mOrder.isNotEmpty()
            "payH5" -> mUrl.isNotEmpty()
            else -> false
        }
    }

    fun pay(activity: Activity, type: String?, payUrl: String?, listener: PayResultListener) {
        XLogHelper.infoTagged("PayHelper", "pay $type: no pay channel available")
        listener.onPayResult(-1, null)
    }
}
