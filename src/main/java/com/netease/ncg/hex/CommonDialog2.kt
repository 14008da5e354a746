package com.netease.ncg.hex

import android.app.Activity
import android.view.View

/**
 * The prompt in its second form: the same dialog, set through message/confirm/cancel ids or the
 * messageInt/positiveInt/negativeInt texts.
 */
class CommonDialog2(activity: Activity) : CommonDialog(activity) {

    var messageInt: CharSequence?
        get() = message
        set(value) {
            message = value
        }

    var positiveInt: CharSequence?
        get() = positiveText
        set(value) {
            positiveText = value
        }

    var negativeInt: CharSequence?
        get() = negativeText
        set(value) {
            negativeText = value
        }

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
