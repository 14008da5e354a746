/*
 * Gives typed access to the full-speed download dialog. bind looks up a title, a content text, a
 * progress bar with its text and two separate exit buttons under the given LinearLayout root, and
 * getRoot hands that root back for adding to a window or parent.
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
 * Views of gaming_dialog_full_speed_network_download.
 */
class GamingDialogFullSpeedNetworkDownloadBinding(
    private val rootView: LinearLayout,
    val contentTv: TextView,
    val exitFullSpeedDownloadBtn1: Button,
    val exitFullSpeedDownloadBtn2: Button,
    val progressBar: ProgressBar,
    val progressTv: TextView,
    val titleTv: TextView
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun bind(view: View): GamingDialogFullSpeedNetworkDownloadBinding {
            // Arguments follow the constructor's order, and the two exit buttons are separate
            // views with distinct ids.
            return GamingDialogFullSpeedNetworkDownloadBinding(
                view as LinearLayout,
                view.findViewById(R.id.content_tv),
                view.findViewById(R.id.exit_full_speed_download_btn1),
                view.findViewById(R.id.exit_full_speed_download_btn2),
                view.findViewById(R.id.progress_bar),
                view.findViewById(R.id.progress_tv),
                view.findViewById(R.id.title_tv)
            )
        }
    }
}
