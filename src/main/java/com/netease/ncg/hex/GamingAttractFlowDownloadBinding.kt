/*
 * Gives typed access to a download dialog's root LinearLayout and its five child views. bind finds
 * them once under the given root, so callers use the properties instead of repeated findViewById
 * lookups.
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
 * Views of gaming_attract_flow_download_dialog.
 */
class GamingAttractFlowDownloadBinding(
    private val rootView: LinearLayout,
    val centerBtn: Button,
    val closeBtn: View,
    val progressBar: ProgressBar,
    val progressTv: TextView,
    val topText: TextView
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun bind(view: View): GamingAttractFlowDownloadBinding {
            // The cast fails with ClassCastException unless the root is a LinearLayout. Each id is
            // searched only within the root's own subtree.
            return GamingAttractFlowDownloadBinding(
                view as LinearLayout,
                view.findViewById(R.id.center_btn),
                view.findViewById(R.id.close_btn),
                view.findViewById(R.id.progress_bar),
                view.findViewById(R.id.progress_tv),
                view.findViewById(R.id.top_text)
            )
        }
    }
}
