/*
 * Binds the notice layout's views once, then shows one DialogEventBuilder at a time. show fills
 * the views and wires the buttons, or queues the builder while another is up. dismiss clears
 * current, hides the layout and hands the oldest queued builder back to show. current and queue
 * are the state that ties these calls together.
 */
package com.netease.ncg.hex

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.netease.android.cloudgame.gaming.R

/**
 * The in-game notice dialog, drawn from gaming_view_notify_quit inside the notice centre. One
 * builder shows at a time; builders given while it shows wait in queue.
 */
class DialogEvents(view: View) {
    /**
     * Any of these views may be missing from the layout, and every use goes through ?. so a
     * missing view is skipped.
     */
    val rootView: View? = view.findViewById(R.id.gaming_view_notify_quit_layout)
    private val titleView: TextView? = view.findViewById(R.id.gaming_view_notify_quit_title)
    private val messageView: TextView? = view.findViewById(R.id.gaming_view_notify_quit_message)
    private val okButton: Button? = view.findViewById(R.id.gaming_view_notify_quit_ok)
    private val cancelButton: Button? = view.findViewById(R.id.gaming_view_notify_quit_cancel)

    val queue = mutableListOf<DialogEventBuilder>()
    var current: DialogEventBuilder? = null

    class DialogCancelEvent(val builder: DialogEventBuilder)

    /**
     * What one notice says and does. okListener/cancelListener run on their button; with
     * autoDismiss the dialog closes after either.
     */
    class DialogEventBuilder() {
        var title: CharSequence? = null
        var message: CharSequence? = null
        var okText: CharSequence? = null
        var okListener: View.OnClickListener? = null
        var cancelText: CharSequence? = null
        var cancelListener: View.OnClickListener? = null
        var cancelable = true
        var autoDismiss = false

        constructor(message: CharSequence?, okListener: View.OnClickListener?) : this() {
            this.message = message
            this.okListener = okListener
        }

        constructor(messageRes: Int, okListener: View.OnClickListener?) :
            this(ReporterHolder.getApplication().getString(messageRes), okListener)

        /**
         * The argument order is title, okText, message, cancelText, then the two listeners;
         * DialogEvent.Builder.show passes them in that order.
         */
        constructor(
            title: CharSequence?, okText: CharSequence?, message: CharSequence?, cancelText: CharSequence?,
            okListener: View.OnClickListener?, cancelListener: View.OnClickListener?
        ) : this(message, okListener) {
            this.title = title
            this.okText = okText
            this.cancelText = cancelText
            this.cancelListener = cancelListener
        }

        fun setActionButton(textRes: Int, action: () -> Unit) {
            okText = ReporterHolder.getApplication().getString(textRes)
            okListener = View.OnClickListener { action() }
        }
    }

    /**
     * Needs both a visible layout and a current builder; dismiss clears both, so the next show
     * displays at once.
     */
    fun isShowing(): Boolean = rootView?.visibility == View.VISIBLE && current != null

    fun show(builder: DialogEventBuilder) {
        if (isShowing()) {
            queue.add(builder)
            return
        }
        current = builder
        titleView?.text = builder.title
        // A null or empty title hides the title row rather than leaving a blank gap.
        titleView?.visibility = if (builder.title.isNullOrEmpty()) View.GONE else View.VISIBLE
        messageView?.text = builder.message
        // Without okText the button falls back to the platform's OK string.
        okButton?.text = builder.okText ?: ReporterHolder.getApplication().getString(android.R.string.ok)
        // The listener runs before dismiss, so with autoDismiss a builder it passes to show is
        // queued and then displayed by that dismiss.
        okButton?.setOnClickListener { v ->
            builder.okListener?.onClick(v)
            if (builder.autoDismiss) dismiss()
        }
        // Only a null cancelText hides the cancel button; an empty string still shows it, with no
        // text.
        cancelButton?.visibility = if (builder.cancelText == null) View.GONE else View.VISIBLE
        cancelButton?.text = builder.cancelText
        cancelButton?.setOnClickListener { v ->
            builder.cancelListener?.onClick(v)
            if (builder.autoDismiss) dismiss()
        }
        rootView?.visibility = View.VISIBLE
    }

    /** Closes the current notice and shows the next waiting one, if any. */
    fun dismiss() {
        current = null
        rootView?.visibility = View.GONE
        if (queue.isNotEmpty()) {
            // Each dismiss takes one builder in arrival order; isShowing is false at this point,
            // so show displays it instead of queueing it again.
            show(queue.removeAt(0))
        }
    }
}
