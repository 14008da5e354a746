package com.netease.ncg.hex

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/**
 * Views of gaming_user_idle_tip: the FrameLayout root and its tip text.
 */
class GamingUserIdleTipBinding(
    val rootLayout: FrameLayout,
    val tvGamingUserIdleTip: TextView
) : ViewBinding {
    override fun getRoot(): View = rootLayout
}
