package com.netease.ncg.hex

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import com.netease.android.cloudgame.commonui.view.RoundCornerConstraintLayout

/** Clips the view to its size with the layout's corner radius. */
class RoundCornerConstraintLayoutOutlineProvider(private val layout: RoundCornerConstraintLayout) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, layout.cornerRadius)
    }
}
