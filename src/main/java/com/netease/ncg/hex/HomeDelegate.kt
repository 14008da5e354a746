/*
 * Answers window-mode questions for the home screen. Multi-window needs API 24 and
 * picture-in-picture needs API 26, and each check returns false below its level. The fullScreen
 * flag is only stored and logged.
 */
package com.netease.ncg.hex

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.view.View

/** The home screen's multi-window and picture-in-picture state. */
class HomeDelegate : MultiWindowHelper {
    private var fullScreen = false

    override fun isSupport(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

    override fun onMultiWindowChanged(activity: Activity, isInMultiWindow: Boolean, newConfig: Configuration) {
        XLogHelper.infoTagged("HomeDelegate", "multi window $isInMultiWindow, full screen $fullScreen")
    }

    override fun setFullScreen(isFullscreen: Boolean) {
        fullScreen = isFullscreen
    }

    /**
     * The view's on-screen position and the point must share screen coordinates. Rect.contains
     * leaves out the right and bottom edges. For example, a view at x 100 with width 50 covers x
     * 100 to 149.
     */
    override fun isTouchInside(v: View, point: Point): Boolean {
        val location = IntArray(2)
        v.getLocationOnScreen(location)
        return Rect(location[0], location[1], location[0] + v.width, location[1] + v.height).contains(point.x, point.y)
    }

    override fun isInMultiWindow(activity: Activity): Boolean =
        isSupport() && activity.isInMultiWindowMode

    override fun isInPictureInPicture(activity: Activity): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && activity.isInPictureInPictureMode
}
