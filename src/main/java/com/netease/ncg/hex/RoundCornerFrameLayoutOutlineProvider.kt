package com.netease.ncg.hex

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import com.netease.android.cloudgame.commonui.view.RoundCornerFrameLayout

/** Clips the view to its size with the layout's corner radius. */
class RoundCornerFrameLayoutOutlineProvider(private val layout: RoundCornerFrameLayout) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, layout.cornerRadius)
    }
}
