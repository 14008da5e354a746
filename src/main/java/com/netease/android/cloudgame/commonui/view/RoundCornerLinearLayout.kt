/*
 * Linear layout clipped to a rounded outline, built the same way as the image variant but reading
 * the RoundCornerLayout attributes. The radius or ratio is read once in init, and clipping with
 * the outline provider is turned on there. onSizeChanged then turns a nonzero ratio into a pixel
 * radius, records the bounds, and invalidates the outline so it is rebuilt.
 */
package com.netease.android.cloudgame.commonui.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.LinearLayout
import com.netease.android.cloudgame.commonui.R
import com.netease.ncg.hex.RoundCornerLinearOutline
import kotlin.math.min

/**
 * Open so subclasses inherit the rounded clipping.
 */
open class RoundCornerLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs, 0) {

    private val outlineProvider = RoundCornerLinearOutline(this)
    @JvmField var cornerRadius = 0.0f
    var cornerRatio = 0.0f
    @JvmField var bounds: Rect? = null

    init {
        val styledAttr = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerLayout, 0, 0)
        if (styledAttr == null) {
            throw NullPointerException()
        }

        val len = styledAttr.indexCount
        var attr: Int
        for (i in 0 until len) {
            attr = styledAttr.getIndex(i)
            when (attr) {
                R.styleable.RoundCornerLayout_cornerRadius -> cornerRadius =
                    styledAttr.getDimension(attr, cornerRadius)
                R.styleable.RoundCornerLayout_cornerRatio -> cornerRatio =
                    styledAttr.getFloat(attr, cornerRatio)
            }
        }
        styledAttr.recycle()

        clipToOutline = true
        setOutlineProvider(outlineProvider)
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // The ratio applies to half the shorter side. For example, ratio 0.4 with w=300 and h=120
        // gives 0.4 * 120 / 2 = 24px; ratio 0 leaves the XML radius untouched.
        if (cornerRatio != 0f) {
            cornerRadius = cornerRatio * min(w, h) / 2
        }
        bounds = Rect(0, 0, w, h)
        invalidateOutline()
    }
}
