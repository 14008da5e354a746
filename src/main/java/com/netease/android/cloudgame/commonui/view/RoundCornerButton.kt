/*
 * Button clipped to the outline from RoundCornerButtonOutlineProvider, with a corner radius set
 * directly or recomputed from cornerRatio at each size change.
 */
package com.netease.android.cloudgame.commonui.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatButton

import com.netease.android.cloudgame.commonui.R
import com.netease.ncg.hex.RoundCornerButtonOutlineProvider
import kotlin.math.min

class RoundCornerButton : AppCompatButton {

    /**
     * Uses the theme's buttonStyle as the default style. Kotlin runs the property initializers
     * before this body, so roundOutlineProvider already exists when it is assigned.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, R.attr.buttonStyle) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerButton,
                R.attr.buttonStyle, 0)
        for (i in 0 until a.indexCount) {
            val attr = a.getIndex(i)
            if (attr == R.styleable.RoundCornerButton_cornerRadius) {
                cornerRadius = a.getDimension(attr, cornerRadius)
            } else if (attr == R.styleable.RoundCornerButton_cornerRatio) {
                cornerRatio = a.getFloat(attr, cornerRatio)
            }
        }
        a.recycle()

        clipToOutline = true
        outlineProvider = roundOutlineProvider
    }

    private val roundOutlineProvider = RoundCornerButtonOutlineProvider(this)

    private var clipBounds: Rect? = null
    internal var cornerRadius: Float = 0f
    private var cornerRatio: Float = 0f

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (cornerRatio != 0f) {
            // A nonzero ratio overrides any explicit radius: for 200x80 and ratio 1, the radius is
            // 40, which gives fully round short ends.
            cornerRadius = min(w, h) * cornerRatio / 2
        }
        clipBounds = Rect(0, 0, w, h)
        // Makes the outline provider run again for the new size.
        invalidateOutline()
    }

    fun setCornerRadius(radius: Float) {
        // Only stores the value; the outline is rebuilt when invalidateOutline next runs, as
        // onSizeChanged does.
        cornerRadius = radius
    }

    fun setCornerRatio(ratio: Float) {
        cornerRatio = ratio
    }

}
