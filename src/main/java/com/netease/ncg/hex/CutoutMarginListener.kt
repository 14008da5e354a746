/*
 * Runs once, after the first layout pass, and sets the target view's top margin. The margin is
 * 8dp, or the activity's cutout height plus 8dp when the activity is portrait and its visible
 * window reaches the display edge for the current rotation.
 */
package com.netease.ncg.hex

import android.graphics.Point
import android.graphics.Rect
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.netease.android.cloudgame.utils.getActivityFromView
import com.netease.android.cloudgame.utils.dp2px
import com.netease.android.cloudgame.utils.isActivityPortrait

class CutoutMarginListener(private val targetView: View) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removed first so the margin is worked out only once, because assigning layoutParams
            // below starts another layout pass that would fire this listener again.
            targetView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            val act = getActivityFromView(targetView) ?: return
            val lp = targetView.layoutParams as ViewGroup.MarginLayoutParams
            // True when the visible window reaches the display edge where a cutout sits
            var st = false
            targetView.display?.run {
                val rotation = rotation
                val r = Rect()
                targetView.getWindowVisibleDisplayFrame(r)
                val p = Point()
                getRealSize(p)
                XLogHelper.infoTagged("CutOutUtil", "rotation: $rotation, decor rect: $r, decor size: $p")
                // With a null display st stays false, and ROTATION_180 also gives false. Example:
                // at ROTATION_270 on a display 2400 px wide, r.right must equal 2400.
                st = when (rotation) {
                    Surface.ROTATION_0 -> r.top == 0
                    Surface.ROTATION_90 -> r.left == 0
                    Surface.ROTATION_270 -> r.right == p.x
                    else -> false
                }
            }
            lp.topMargin = if (st && act.isActivityPortrait()) {
                CutOutUtil.getActivityCutOutHeight(act) + 8.dp2px()
            } else {
                8.dp2px()
            }

            targetView.layoutParams = lp
        }
    }
