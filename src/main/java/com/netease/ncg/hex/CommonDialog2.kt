package com.netease.ncg.hex

import android.app.Activity
import android.view.View

/**
 * The prompt in its second form: the same dialog, also set through message/confirm/cancel ids.
 */
class CommonDialog2(activity: Activity) : CommonDialog(activity) {

    fun setMessage(resId: Int) {
        message = context.getString(resId)
    }

    fun setConfirmBtnId(textId: Int, action: () -> Unit) {
        setPositiveButton(textId, View.OnClickListener { action() })
    }

    fun setCancelBtnId(textId: Int, action: () -> Unit) {
        setNegativeButton(textId, View.OnClickListener { action() })
    }
}
