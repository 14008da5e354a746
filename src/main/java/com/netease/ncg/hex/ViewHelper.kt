package com.netease.ncg.hex

import android.app.Activity
import android.content.res.Configuration
import android.view.View

/**
 * Keeps the input view's size in step with the game display when it is attached or rotated.
 */
class ViewHelper(val view: View, @JvmField val gameInfo: GameRuntime) {
    var orientation: Int = Configuration.ORIENTATION_UNDEFINED

    fun b(view: View, config: Configuration?) {
        val newOrientation = (config ?: view.resources.configuration).orientation
        if (newOrientation != orientation) {
            orientation = newOrientation
            view.requestLayout()
        }
    }

    companion object {
        @JvmStatic
        fun getActivityFromView(view: View?): Activity? = EnhanceUtils.getActivityFromView(view)
    }
}
