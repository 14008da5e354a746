/*
 * Open ConstraintLayout clipped to the outline from RoundCornerConstraintLayoutOutlineProvider,
 * with a radius given directly or derived from cornerRatio whenever the size changes.
 */
package com.netease.android.cloudgame.commonui.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import com.netease.android.cloudgame.commonui.R
import com.netease.ncg.hex.RoundCornerConstraintLayoutOutlineProvider
import kotlin.math.min

open class RoundCornerConstraintLayout : ConstraintLayout {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        // Reads the attribute set shared with RoundCornerFrameLayout; Kotlin initializes
        // roundOutlineProvider before this body runs.
        val a = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerLayout, 0, 0)
        for (i in 0 until a.indexCount) {
            val attr = a.getIndex(i)
            if (attr == R.styleable.RoundCornerLayout_cornerRadius) {
                cornerRadius = a.getDimension(attr, cornerRadius)
            } else if (attr == R.styleable.RoundCornerLayout_cornerRatio) {
                cornerRatio = a.getFloat(attr, cornerRatio)
            }
        }
        a.recycle()

        clipToOutline = true
        outlineProvider = roundOutlineProvider
    }

    private val roundOutlineProvider = RoundCornerConstraintLayoutOutlineProvider(this)

    private var clipBounds: Rect? = null
    internal var cornerRadius: Float = 0f
    private var cornerRatio: Float = 0f

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (cornerRatio != 0f) {
            // For a 300x120 layout with ratio 0.5, the radius is 120 * 0.5 / 2 = 30; a nonzero
            // ratio replaces any set radius.
            cornerRadius = min(w, h) * cornerRatio / 2
        }
        clipBounds = Rect(0, 0, w, h)
        // Forces the outline to rebuild with the new bounds and radius.
        invalidateOutline()
    }

    fun setCornerRadius(radius: Float) {
        cornerRadius = radius
    }

    fun setCornerRatio(ratio: Float) {
        // Takes effect at the next onSizeChanged, the only place the ratio is read after
        // construction.
        cornerRatio = ratio
    }

}
