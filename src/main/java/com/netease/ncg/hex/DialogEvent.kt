/*
 * Collects a notice's texts and button listeners in any order, then on show turns them into a
 * DialogEvents.DialogEventBuilder and posts it on the event bus.
 */
package com.netease.ncg.hex

import android.view.View

/** An in-game notice, shown by the notice view when its builder is posted. */
class DialogEvent {
    class Builder(var title: CharSequence? = null, var message: CharSequence? = null) {
        var okText: CharSequence? = null
        var okListener: View.OnClickListener? = null
        var cancelText: CharSequence? = null
        var cancelListener: View.OnClickListener? = null
        var cancelable = true
        /** A modal notice closes only through its buttons. */
        var modal = false

        /**
         * Another name for message: reading or writing it uses the same field.
         */
        var content: CharSequence?
            get() = message
            set(value) {
                message = value
            }

        fun setOkButton(textRes: Int, listener: View.OnClickListener?) {
            okText = ReporterHolder.getApplication().getString(textRes)
            okListener = listener
        }

        fun show() {
            val builder = DialogEvents.DialogEventBuilder(title, okText, message, cancelText, okListener, cancelListener)
            // A modal notice is never cancelable, whatever cancelable holds, and autoDismiss lets
            // either button close it.
            builder.cancelable = cancelable && !modal
            builder.autoDismiss = true
            EventBusHolder.post(builder)
        }
    }
}
