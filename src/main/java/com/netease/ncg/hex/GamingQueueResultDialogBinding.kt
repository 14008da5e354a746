/*
 * Inflates or binds the queue result dialog: three texts for tip, info and prompt, plus cancel and
 * confirm buttons. inflate creates the view with no parent and passes it to bind.
 */
package com.netease.ncg.hex

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.netease.android.cloudgame.gaming.R

/** Views of gaming_queue_result_dialog, the queue's result. */
class GamingQueueResultDialogBinding(
    private val rootView: LinearLayout,
    val queueTip: TextView,
    val queueInfo: TextView,
    val queuePrompt: TextView,
    val cancelBtn: Button,
    val sureBtn: Button
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * No parent is given, so the view is detached and its root layout attributes get no parent
         * LayoutParams; the caller places it.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): GamingQueueResultDialogBinding =
            bind(inflater.inflate(R.layout.gaming_queue_result_dialog, null, false))

        @JvmStatic
        fun bind(view: View): GamingQueueResultDialogBinding = GamingQueueResultDialogBinding(
            view as LinearLayout,
            view.findViewById(R.id.queue_tip),
            view.findViewById(R.id.queue_info),
            view.findViewById(R.id.queue_prompt),
            view.findViewById(R.id.cancel_btn),
            view.findViewById(R.id.sure_btn)
        )
    }
}
