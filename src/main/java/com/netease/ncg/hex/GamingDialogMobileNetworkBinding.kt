/*
 * Inflates the cellular-network reminder dialog and binds its title, its message, its cancel and
 * confirm buttons and the no-remind check box.
 */
package com.netease.ncg.hex

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.netease.android.cloudgame.gaming.R

/**
 * Views of gaming_dialog_mobile_network: the cellular-network reminder.
 */
class GamingDialogMobileNetworkBinding(
    private val rootView: LinearLayout,
    val dialogCancel: Button,
    val dialogMessage: TextView,
    val dialogSure: Button,
    val dialogTitle: TextView,
    val gamingNoRemindCheck: CheckBox
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): GamingDialogMobileNetworkBinding {
            // Passing parent with attachToRoot false lets the root get LayoutParams built from the
            // parent without being added to it yet.
            val view = inflater.inflate(R.layout.gaming_dialog_mobile_network, parent, false)
            // The view is added here only when asked. A null parent skips the add silently, even
            // when attachToParent is true.
            if (attachToParent) parent?.addView(view)
            // The root must be a LinearLayout, or the cast throws ClassCastException.
            return GamingDialogMobileNetworkBinding(
                view as LinearLayout,
                view.findViewById(R.id.dialog_cancel),
                view.findViewById(R.id.dialog_message),
                view.findViewById(R.id.dialog_sure),
                view.findViewById(R.id.dialog_title),
                view.findViewById(R.id.gaming_no_remind_check)
            )
        }
    }
}
