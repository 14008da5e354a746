/*
 * One-shot layout listener: it removes itself first, so later layout passes do nothing, then
 * passes the current orientation to applyLayoutForOrientation.
 */
package com.netease.android.cloudgame.gaming.faq

import android.view.ViewTreeObserver
import com.netease.android.cloudgame.gaming.view.HideKeyBoardConstraintLayout

/**
 * @Description:  首次布局完成后，按当前屏幕方向调整页面布局
 */
class KeyboardLayoutListener(
    private val layout: HideKeyBoardConstraintLayout,
    private val fragment: CreateFaqFragment,
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        layout.viewTreeObserver
            .removeOnGlobalLayoutListener(this)
        fragment.applyLayoutForOrientation(
            layout.context.resources.configuration.orientation
        )
    }
}
