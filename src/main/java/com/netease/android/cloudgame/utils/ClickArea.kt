package com.netease.android.cloudgame.utils

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View

/** Widens the view's touch area by px on each side, through its parent's touch delegate. */
fun View.expandClickArea(px: Int) {
    val parentView = parent as? View ?: return
    parentView.post {
        val rect = Rect()
        getHitRect(rect)
        rect.inset(-px, -px)
        parentView.touchDelegate = TouchDelegate(rect, this)
    }
}
