/*
 * Measures an activity's resolution from its root content view, which is the fragment container
 * for BaseFragmentActivity and android.R.id.content otherwise. It falls back to the window's decor
 * view when that lookup finds nothing, and DevicesUtils.getResolution does the measuring.
 */
package com.netease.ncg.hex

import android.app.Activity
import android.graphics.Point
import android.view.View
import com.netease.android.cloudgame.plugin.R
import com.netease.android.cloudgame.utils.DevicesUtils

object ResolutionUtils {
    /**
     * 通过Activity的容器布局获取分辨率
     */
    @JvmStatic
    fun getActivityResolution(activity: Activity): Point {
        var resolutionView: View? = activity.findViewById<View?>(
                if (activity is BaseFragmentActivity) R.id.base_fragment_layout_id else android.R.id.content
        )
        if (resolutionView == null) {
            resolutionView = activity.window.decorView
        }
        XLogHelper.info("ResolutionUtils", "resolutionView=$resolutionView")
        val out = DevicesUtils.getResolution(resolutionView)
        return out
    }
}
