/*
 * Gives typed access to the bad-network download dialog. bind takes the already inflated root and
 * looks up its content text, two buttons, progress bar and progress text by id.
 */
package com.netease.ncg.hex

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.netease.android.cloudgame.gaming.R

/**
 * Views of gaming_dialog_bad_network_download.
 */
class GamingDialogBadNetworkDownloadBinding(
    private val rootView: LinearLayout,
    val contentTv: TextView,
    val leftBtn: Button,
    val progressBar: ProgressBar,
    val progressTv: TextView,
    val rightBtn: Button
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun bind(view: View): GamingDialogBadNetworkDownloadBinding {
            // Children are looked up under the root passed in, so bind must be given the dialog's
            // inflated root. That root must be a LinearLayout, or the cast throws
            // ClassCastException.
            return GamingDialogBadNetworkDownloadBinding(
                view as LinearLayout,
                view.findViewById(R.id.content_tv),
                view.findViewById(R.id.left_btn),
                view.findViewById(R.id.progress_bar),
                view.findViewById(R.id.progress_tv),
                view.findViewById(R.id.right_btn)
            )
        }
    }
}
